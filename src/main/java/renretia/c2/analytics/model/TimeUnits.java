/*
 * Names the aggregation periods, each pairing the bucket interval used inside the period, the
 * period name and a short unit label. It also provides a lenient parser that maps text to a
 * period.
 */
package renretia.c2.analytics.model;

public interface TimeUnits {

    /**
     * Time period for aggregations.
     */
    public enum Period {

        DAY("minute", "day", "min"),
        WEEK("hour", "week", "hr"),
        MONTH("hour", "month", "hr"),
        YEAR("day", "year", "day");

        private String interval;
        private String period;
        private String unit;

        Period(final String interval, final String period, final String unit) {
            this.interval = interval;
            this.period = period;
            this.unit = unit;
        }

        public String getInterval() {
            return interval;
        }

        public String getPeriod() {
            return period;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Matches case-insensitively and never returns null. For example, "Week" gives `WEEK`,
         * while null, empty or unknown text such as "quarter" all fall back to `DAY`.
         */
        public static Period parse(final String s) {
            if (s != null) {
                if ("day".equalsIgnoreCase(s)) {
                    return DAY;
                } else if ("week".equalsIgnoreCase(s)) {
                    return WEEK;
                } else if ("month".equalsIgnoreCase(s)) {
                    return MONTH;
                } else if ("year".equalsIgnoreCase(s)) {
                    return YEAR;
                }
            }
            return DAY;
        }
    }
}
