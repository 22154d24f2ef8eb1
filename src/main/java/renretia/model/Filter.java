/*
 * A field restriction on a query.
 */
package renretia.model;

public class Filter {

    private final String field;
    private final Value value;

    public Filter(String field, String value) {
        this.field = field;
        this.value = new Value(value);
    }

    public String getField() {
        return field;
    }

    public Value getValue() {
        return value;
    }

    /**
     * The filter as a request parameter value: "field:value".
     */
    @Override
    public String toString() {
        // For example "type:pdf". QueryFactory splits at the first colon, so a value holding
        // colons comes back whole.
        return field + ":" + value.getActualAsString();
    }
}
