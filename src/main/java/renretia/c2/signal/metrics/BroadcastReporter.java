/*
 * Scheduled metrics reporter that turns each snapshot of a registry into one JSON string and hands
 * it to a single listener. The builder sets the registry, units and listener, and build makes the
 * reporter. Reports run on the schedule set through ScheduledReporter's start.
 */
package renretia.c2.signal.metrics;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.Timer;
import com.codahale.metrics.json.MetricsModule;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BroadcastReporter extends ScheduledReporter {

    private static final Logger logger = LoggerFactory.getLogger(BroadcastReporter.class);

    public interface Listener {

        void onReport(String snapshot);
    }

    /**
     * Has no default. It must be set through the builder before the first report, or report fails.
     */
    private final Listener listener;
    private final ObjectMapper mapper;

    private BroadcastReporter(Builder builder) {
        // Reports every metric in the registry, with no filtering, converted to the builder's rate
        // and duration units.
        super(builder.registry, "broadcast-reporter", MetricFilter.ALL, builder.rateUnit, builder.durationUnit);
        this.listener = builder.listener;
        // The metrics-json module writes each metric kind in the chosen units. The false leaves
        // out the raw samples of histograms and timers.
        this.mapper = new ObjectMapper().registerModule(new MetricsModule(builder.rateUnit, builder.durationUnit, false));
    }

    public static Builder forRegistry(MetricRegistry registry) {
        return new Builder(registry);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void report(SortedMap<String, Gauge> gauges, SortedMap<String, Counter> counters,
            SortedMap<String, Histogram> histograms, SortedMap<String, Meter> meters, SortedMap<String, Timer> timers) {
        try {
            // One JSON object with the keys gauges, counters, histograms, meters and timers, each
            // mapping metric names to their values. Map.of fixes no key order.
            listener.onReport(mapper.writeValueAsString(Map.of("gauges", gauges, "counters", counters,
                "histograms", histograms, "meters", meters, "timers", timers)));
        } catch (JsonProcessingException e) {
            // A snapshot that cannot be written is dropped and only logged. The schedule goes on
            // with the next report.
            logger.error("Metrics snapshot not written", e);
        }
    }

    public static class Builder {

        private final MetricRegistry registry;
        /**
         * Defaults: rates per second and durations in milliseconds, the same units the mapper
         * uses.
         */
        private TimeUnit rateUnit = TimeUnit.SECONDS;
        private TimeUnit durationUnit = TimeUnit.MILLISECONDS;
        private Listener listener;

        private Builder(MetricRegistry registry) {
            this.registry = registry;
        }

        public Builder convertRatesTo(TimeUnit rateUnit) {
            this.rateUnit = rateUnit;
            return this;
        }

        public Builder convertDurationsTo(TimeUnit durationUnit) {
            this.durationUnit = durationUnit;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public BroadcastReporter build() {
            return new BroadcastReporter(this);
        }
    }
}
