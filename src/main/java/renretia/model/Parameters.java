/*
 * Ordered string parameters: iteration follows insertion order.
 */
package renretia.model;

import java.util.LinkedHashMap;

public class Parameters extends LinkedHashMap<String, String> {
}
