/*
 * Turns one resource of type T into a content, or fails with an I/O error.
 */
package renretia.content.resource;

import java.io.IOException;

import renretia.model.Content;

public interface ContentMapper<T> {

    Content map(T resource) throws IOException;
}
