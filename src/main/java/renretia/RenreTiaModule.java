/*
 * Guice module found through ServiceLoader and loaded in the order of its priority.
 */
package renretia;

import com.google.inject.Module;

public interface RenreTiaModule extends Module {

    enum Priority { HIGHEST, LOWEST }

    Priority getPriority();
}
