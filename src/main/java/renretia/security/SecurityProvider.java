/*
 * Reads the user from the Spring Security context of the current thread.
 */
package renretia.security;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityProvider {

    public User getUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Null when there is no authentication. Otherwise the user id is the authentication's
        // name.
        return authentication != null ? new User(authentication.getName()) : null;
    }

    public static class User {

        private final String id;

        User(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
