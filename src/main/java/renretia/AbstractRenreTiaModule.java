/*
 * Base for framework modules: keeps the fixed priority that orders loading, and an event bus that
 * the application fills by member injection before the application injector is built.
 */
package renretia;

import com.google.common.eventbus.EventBus;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;

public abstract class AbstractRenreTiaModule extends AbstractModule implements RenreTiaModule {

    @Inject protected EventBus eventBus;

    private final Priority priority;

    protected AbstractRenreTiaModule(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
