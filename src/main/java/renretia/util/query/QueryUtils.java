/*
 * Picks out the filters whose field equals the given name, in their original order, without
 * changing the input list.
 */
package renretia.util.query;

import java.util.List;
import java.util.stream.Collectors;

import renretia.model.Filter;

public class QueryUtils {

    public static List<Filter> getFiltersForField(List<Filter> filters, String field) {
        return filters.stream().filter(filter -> filter.getField().equals(field)).collect(Collectors.toList());
    }
}
