/*
 * Holds the HttpClient cookie of a user's Fusion session.
 */
package renretia.fusion.api.session;

import org.apache.http.cookie.Cookie;

public class FusionSession {

    private final Cookie cookie;

    public FusionSession(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        return cookie;
    }
}
