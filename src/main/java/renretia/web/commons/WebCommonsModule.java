/*
 * Registers shared JavaScript libraries with the injected resource aggregator, in a module
 * constructed at the highest priority.
 */
package renretia.web.commons;

import com.google.inject.Inject;

import renretia.AbstractRenreTiaModule;
import renretia.RenreTiaModule;
import renretia.web.ResourceAggregator;
import renretia.web.ResourceType;

public class WebCommonsModule extends AbstractRenreTiaModule {

    /**
     * configure dereferences this without a null check, so injection must happen before it runs.
     */
    @Inject protected ResourceAggregator aggregator;

    public WebCommonsModule() {
        super(RenreTiaModule.Priority.HIGHEST);
    }


    @Override
    protected void configure() {
        // Register common JS libraries
        aggregator.addResource("classpath:javascript/lib/jquery-1.8.2.min.js", ResourceType.JS);
        // jQuery UI and the JSON plugin build on jQuery, so they are added after it.
        aggregator.addResource("classpath:javascript/lib/jquery-ui-1.9.2.min.js", ResourceType.JS);
        aggregator.addResource("classpath:javascript/lib/jquery.json-2.3.min.js", ResourceType.JS);
        aggregator.addResource("classpath:javascript/lib/tempo.min.js", ResourceType.JS);


    }

}
