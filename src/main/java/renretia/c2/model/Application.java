/*
 * Holds an application id, fixed when the object is made.
 */
package renretia.c2.model;

public class Application {

    private final String id;

    public Application(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
