/*
 * Redirects a search to the URL given by the `to` parameter and carries the query's state into the
 * new URL. When a `field` or `default` parameter is present, one path segment is appended: the
 * value of the first filter on that field, or the default. That filter is removed from the query
 * first. Without `to`, the query passes through untouched. In every case the query is returned so
 * the chain continues.
 */
package renretia.c2.analytics.processor;

import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.search.QueryFactory;
import renretia.search.processors.AbstractRedirectProcessor;
import renretia.ui.jsp.util.Functions;
import renretia.util.query.QueryUtils;

public class RedirectProcessor extends AbstractRedirectProcessor<Query> {

    private static final Logger logger = LoggerFactory.getLogger(RedirectProcessor.class);

    public static final String PARAMETER_TO = "to";
    public static final String PARAMETER_FIELD = "field";
    public static final String PARAMETER_DEFAULT = "default";

    @Inject private QueryFactory queryFactory;

    @Override
    public Query change(Query query) {

        // No target means nothing to redirect to, so the query flows on unchanged.
        if (!hasParameter(PARAMETER_TO)){
            return query;
        }

        // Either parameter switches on path-segment mode. Only one of them may be set, so `field`
        // or `default_period` can be null below.
        if (hasParameter(PARAMETER_FIELD) || hasParameter(PARAMETER_DEFAULT)) {

            String field = getParameterStringValue(PARAMETER_FIELD);
            String to = getParameterStringValue(PARAMETER_TO);
            String default_period = getParameterStringValue(PARAMETER_DEFAULT);

            String redirectUrl;
            String URI;

            if (query.hasFiltersForField(field)) {

                logger.info("has {} filter on query", field);

                List<Filter> valueFilter = QueryUtils.getFiltersForField(query.getFilters(), field);
                // Only the first matching filter's value is used; any others on the same field are
                // dropped by the removal below.
                String value = valueFilter.get(0).getValue().getActualAsString();

                logger.info("has {} of {}", field, value);

                // The field is removed before the query is turned into a URL, so its value travels
                // in the path rather than being repeated as a filter.
                query.removeFiltersForField(field);

                // The value is URL-encoded and slash-terminated, e.g. to "/reports/" with value
                // "red" gives "/reports/red/".
                redirectUrl = to + Functions.encodeForURL(value) + "/";
                logger.info("redirecting to {}", redirectUrl);

                URI = queryFactory.getQueryURL(query, redirectUrl);
                // `getQueryURL` output can contain "&amp;" separators; they are turned back into
                // raw "&" so the browser receives real query parameters.
                redirect(URI.replaceAll("&amp;", "&"));

            } else {

                logger.info("does not have {} filter on query", field);
                logger.info("redirecting to {}{}/", to, default_period);

                // Without a default the bare target is used; with default "week" the target
                // becomes to + "week/".
                redirectUrl = default_period == null ? to : to + default_period + "/";
                URI = queryFactory.getQueryURL(query, redirectUrl);
                redirect(URI.replaceAll("&amp;", "&"));
            }

        } else {

            String to = getParameterStringValue(PARAMETER_TO);

            String URI = queryFactory.getQueryURL(query, to);
            redirect(URI.replaceAll("&amp;", "&"));

        }

        return query;
    }
}
