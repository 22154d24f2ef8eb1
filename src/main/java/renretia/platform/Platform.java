/*
 * Stores contents, as many as are passed in one call.
 */
package renretia.platform;

import renretia.model.Content;

public interface Platform {

    void store(Content... contents);
}
