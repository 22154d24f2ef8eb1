/*
 * Percent-encodes a string as UTF-8 form data, for use in URL query parameters.
 */
package renretia.ui.jsp.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Functions {

    public static String encodeForURL(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
