/*
 * Builds the signal content ID by handing the whole query context to the inherited generator.
 */
package renretia.c2.analytics.content;

public class RequestSignalContentMapper extends QueryParameterisedSignalContentMapper {

    @Override
    protected String getId(QueryContext context) {
        return generator.create(context);
    }

}
