/*
 * A named field with its array of values, kept as given.
 */
package renretia.model;

import java.io.Serializable;

public class Field {

    private final String name;
    private final Serializable[] values;

    public Field(String name, Serializable[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Serializable[] getValues() {
        return values;
    }
}
