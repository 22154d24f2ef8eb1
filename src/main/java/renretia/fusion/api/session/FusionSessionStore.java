/*
 * Fusion sessions by user id, one map per injector.
 */
package renretia.fusion.api.session;

import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
public class FusionSessionStore {

    private final Map<String, FusionSession> sessions = new ConcurrentHashMap<>();

    public FusionSession get(String userId) {
        // Null for a user with no session.
        return sessions.get(userId);
    }

    public void set(String userId, FusionSession session) {
        // Replaces any earlier session of the user. ConcurrentHashMap rejects a null id or
        // session.
        sessions.put(userId, session);
    }
}
