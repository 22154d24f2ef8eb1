/*
 * Content mapper for query signals: fills a content's metadata from the query of its context. The
 * query text, the collection and each filter become single-value fields, named after passing
 * through normaliseFieldName. Two filters on the same field give two separate fields, because
 * content keeps every field it is given. The generator is there for subclasses to make signal ids.
 */
package renretia.c2.analytics.content;

import java.io.Serializable;

import renretia.content.resource.AbstractContentMapper;
import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;

public abstract class QueryParameterisedSignalContentMapper extends AbstractContentMapper<QueryContext> {

    protected final SignalIdGenerator generator = new SignalIdGenerator();

    @Override
    protected void setMetadata(Content content, QueryContext context) {
        Query query = context.getQuery();
        // A query with no text still gets a "query" field, with a null value.
        addField(content, "query", query.getValue().getActualAsString());
        addField(content, "collection", query.getCollection());
        for (Filter filter : query.getFilters()) {
            addField(content, filter.getField(), filter.getValue().getActualAsString());
        }
    }

    private static void addField(Content content, String name, String value) {
        content.addField(new Field(normaliseFieldName(name), new Serializable[] {value}));
    }
}
