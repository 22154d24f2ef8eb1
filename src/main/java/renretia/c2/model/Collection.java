/*
 * Holds a collection id together with its application; only the id has a getter.
 */
package renretia.c2.model;

public class Collection {

    private final String id;
    private final Application application;

    public Collection(String id, Application application) {
        this.id = id;
        this.application = application;
    }

    public String getId() {
        return id;
    }
}
