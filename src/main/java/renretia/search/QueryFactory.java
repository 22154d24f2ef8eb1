/*
 * Turns request parameters into a query, and a query back into a URL.
 */
package renretia.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Value;
import renretia.ui.jsp.util.Functions;

public class QueryFactory {

    public Query create(Map<String, String[]> parameters) {
        Query query = new Query();
        if (parameters.containsKey("q")) {
            // Only the first "q" counts.
            query.setValue(new Value(parameters.get("q")[0]));
        }
        // No "fq" parameter gives no filters.
        for (String filter : parameters.getOrDefault("fq", new String[0])) {
            int colon = filter.indexOf(':');
            // Only a colon after the first character makes a filter: "type:pdf" gives (type, pdf)
            // and "a:b:c" gives (a, b:c), while "pdf" and ":pdf" are dropped.
            if (colon > 0) {
                query.getFilters().add(new Filter(filter.substring(0, colon), filter.substring(colon + 1)));
            }
        }
        return query;
    }

    /**
     * The url with the query's text and filters as parameters, joined with an HTML-escaped "&amp;".
     */
    public String getQueryURL(Query query, String url) {
        List<String> parameters = new ArrayList<>();
        if (query.getValue().getActualAsString() != null) {
            parameters.add("q=" + Functions.encodeForURL(query.getValue().getActualAsString()));
        }
        for (Filter filter : query.getFilters()) {
            parameters.add("fq=" + Functions.encodeForURL(filter.toString()));
        }
        // Without text or filters the URL is returned unchanged. Otherwise, for example,
        // url?q=x&amp;fq=type%3Apdf when encodeForURL encodes ":" that way.
        return parameters.isEmpty() ? url : url + "?" + String.join("&amp;", parameters);
    }
}
