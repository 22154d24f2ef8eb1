package renretia.c2.navigation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.c2.model.Collection;

/**
 * Per-thread holder. A value stays on the thread until the next set; CollectionSelectionFilter
 * clears it after each request.
 */
public class CollectionContext {

	private static final Logger logger = LoggerFactory.getLogger(CollectionContext.class);

	private static final ThreadLocal<Collection> threadLocal = new ThreadLocal<>();

	public static Collection getCollection() {
		return threadLocal.get();
	}

	public static void setCollection(Collection collection) {
		logger.debug("Setting collection {}", collection);
		threadLocal.remove();
		threadLocal.set(collection);
	}
}
