/*
 * Pairs a query with the time, in milliseconds, when the context was made; signal ids are built
 * from both.
 */
package renretia.c2.analytics.content;

import renretia.model.Query;

public class QueryContext {

    private final Query query;
    private final long time = System.currentTimeMillis();

    public QueryContext(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public long getTime() {
        return time;
    }
}
