/*
 * Holds the set of resource watchers that Guice supplies through field injection. Starting it only
 * logs how many watchers there are, at trace level.
 */
package renretia.content.harvesting;

import com.google.inject.Inject;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchService {

    private static final Logger logger = LoggerFactory.getLogger(WatchService.class);

    private static final long SLEEP_INTERVAL = 2000L;

    @Inject
    protected Set<ResourceWatcher> watchers;

    public WatchService() {
    }

    public void start() {
        // The watchers field is null until injection has run, so calling this earlier throws
        // NullPointerException.
        logger.trace("Initialising {} resource watcher(s)", watchers.size());
    }

}
