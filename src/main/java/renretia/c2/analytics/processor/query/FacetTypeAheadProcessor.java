/*
 * Turns a type-ahead request into a fresh facet-only query. No result rows are returned; only
 * facet values on the requested fields, capped in count and filtered by the typed prefix. The
 * incoming query contributes only its text value.
 */
package renretia.c2.analytics.processor.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Query;
import renretia.processor.QueryProcessor;

public class FacetTypeAheadProcessor extends QueryProcessor {

    public static final String PARAMETER_FACET = "facets";
    public static final String PARAMETER_SHOW = "show";

    private static final Logger logger = LoggerFactory.getLogger(FacetTypeAheadProcessor.class);

    @Override
    public Query change(Query payload) {
        final String facets = getParameterStringValue(PARAMETER_FACET);
        final Query query = new Query();
        // Both result limits are zero, so the search engine returns facet counts only.
        query.setResultsPerPage(0);
        query.setMaxResults(0);
        query.setFacets(facets);
        query.setFacetsEnabled(true);
        // At most three facet values are returned unless the `show` parameter gives another limit.
        query.addCustomParameter("facet.limit", !hasParameter(PARAMETER_SHOW) ? "3" : getParameterStringValue(PARAMETER_SHOW));
        query.addCustomParameter("facet.prefix", queryPrefix(payload.getValue().getActualAsString()));
        return query;
    }

    /**
     * Strips one trailing wildcard, so "ab*" gives "ab" and "ab**" gives "ab*". Null or empty
     * input gives "".
     */
    private String queryPrefix(final String q) {
        if (q == null || q.length() == 0) {
            return "";
        }
        if (q.charAt(q.length() - 1) == '*') {
            return q.substring(0, q.length() - 1);
        }
        return q;
    }
}
