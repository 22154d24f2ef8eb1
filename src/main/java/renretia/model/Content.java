/*
 * Content with an id and its fields. getFields returns the live list, and addField appends in
 * order, keeping duplicates.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.List;

public class Content {

    private String id;
    private final List<Field> fields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.add(field);
    }
}
