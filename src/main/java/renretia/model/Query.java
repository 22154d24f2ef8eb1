/*
 * Search request: text, filters, collection, paging, facets and extra parameters. QueryFactory
 * fills it from request parameters, processors change it, and the servlet writes its fields out as
 * JSON. Filters and custom parameters are live collections that processors change in place.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renretia.util.query.QueryUtils;

public class Query {

    private Value value = new Value(null);
    private final List<Filter> filters = new ArrayList<>();
    private String collection;
    /**
     * Ten results per page unless a setter changes it. maxResults starts at 0.
     */
    private int resultsPerPage = 10;
    private int maxResults;
    private String facets;
    private boolean facetsEnabled;
    /**
     * Insertion order is kept, and adding a name again replaces its value.
     */
    private final Map<String, String> customParameters = new LinkedHashMap<>();

    /**
     * Never null; its text may be.
     */
    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public List<Filter> getFilters() {
        // The live list: QueryFactory and processors add to it directly.
        return filters;
    }

    public boolean hasFiltersForField(String field) {
        return !QueryUtils.getFiltersForField(filters, field).isEmpty();
    }

    public void removeFiltersForField(String field) {
        // Filter does not override equals, so removeAll drops exactly the filter objects that
        // QueryUtils returns from this list.
        filters.removeAll(QueryUtils.getFiltersForField(filters, field));
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setResultsPerPage(int resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public void setFacetsEnabled(boolean facetsEnabled) {
        this.facetsEnabled = facetsEnabled;
    }

    public void addCustomParameter(String name, String value) {
        customParameters.put(name, value);
    }
}
