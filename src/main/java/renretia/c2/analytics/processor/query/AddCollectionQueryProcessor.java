/*
 * Fills in the query's collection from the per-thread collection that `CollectionSelectionFilter`
 * set for the current request. A collection already named on the query is kept.
 */
package renretia.c2.analytics.processor.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.c2.model.Collection;
import renretia.c2.navigation.CollectionContext;
import renretia.model.Query;
import renretia.processor.QueryProcessor;

/**
 * Adds a collection filter based on the collection
 * context.
 */
public class AddCollectionQueryProcessor extends QueryProcessor {

    private static final Logger logger = LoggerFactory.getLogger(AddCollectionQueryProcessor.class);

	@Override
	public Query change(Query query) {
		Collection collection = CollectionContext.getCollection();

		logger.debug("Filtering on collection {}", collection);

		// With no collection context or no ID, the query is left as is.
		if (collection != null && collection.getId() != null) {
			// Only a missing or empty collection is overwritten, so an explicit one on the request
			// always wins.
			if (query.getCollection() == null || query.getCollection().length() == 0) {
				query.setCollection(collection.getId());
			}
		}
		return query;
	}
}
