/*
 * Processor whose payload is a query.
 */
package renretia.processor;

import renretia.model.Query;

public abstract class QueryProcessor extends Processor<Query> {
}
