/*
 * Holds a value's text as given, possibly null.
 */
package renretia.model;

public class Value {

    private final String actual;

    public Value(String actual) {
        this.actual = actual;
    }

    public String getActualAsString() {
        return actual;
    }
}
