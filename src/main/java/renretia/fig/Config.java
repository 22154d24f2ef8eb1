/*
 * Properties with typed access. A missing key gives a Value holding null.
 */
package renretia.fig;

import java.util.Properties;

public class Config extends Properties {

    public boolean has(String key) {
        return containsKey(key);
    }

    public Value value(String key) {
        return new Value(getProperty(key));
    }

    public static class Value {

        private final String value;

        Value(String value) {
            this.value = value;
        }

        public String as_string() {
            return value;
        }

        public boolean as_boolean() {
            // False for null or for any text but "true", whatever its case.
            return Boolean.parseBoolean(value);
        }
    }
}
