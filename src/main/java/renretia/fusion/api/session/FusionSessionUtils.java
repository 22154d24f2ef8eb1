/*
 * Finds the first servlet cookie named "id" and copies it into an HttpClient cookie. Only the name
 * and value are copied. Null cookies or no match give null.
 */
package renretia.fusion.api.session;

import javax.servlet.http.Cookie;

import org.apache.http.impl.cookie.BasicClientCookie;

public class FusionSessionUtils {

    public static final String SESSION_COOKIE = "id";

    public static FusionSession fromCookies(String userId, Cookie[] cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (SESSION_COOKIE.equals(cookie.getName())) {
                    return new FusionSession(new BasicClientCookie(cookie.getName(), cookie.getValue()));
                }
            }
        }
        return null;
    }
}
