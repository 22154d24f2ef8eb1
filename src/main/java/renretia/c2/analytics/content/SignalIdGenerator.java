/*
 * Derives a name-based UUID from the context time, query text, collection and filters, joined by
 * "|".
 */
package renretia.c2.analytics.content;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import renretia.model.Query;

public class SignalIdGenerator {

    public String create(QueryContext context) {
        Query query = context.getQuery();
        // The filters print as a list of "field:value" items. Two queries that differ only in the
        // time still get different ids.
        String key = context.getTime() + "|" + query.getValue().getActualAsString() + "|" + query.getCollection()
            + "|" + query.getFilters();
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
