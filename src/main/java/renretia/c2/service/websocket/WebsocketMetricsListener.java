/*
 * Sends each metrics snapshot to every open /metrics websocket session. The WebSocket container
 * makes an endpoint instance for each connection, so sessions are kept in a static set. The
 * instance given to the reporter as a listener then sees all of them. Open and close add and
 * remove entries while onReport goes through them.
 */
package renretia.c2.service.websocket;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.c2.signal.metrics.BroadcastReporter;

@ServerEndpoint("/metrics")
public class WebsocketMetricsListener implements BroadcastReporter.Listener {

    private static final Logger logger = LoggerFactory.getLogger(WebsocketMetricsListener.class);

    /**
     * A concurrent key set, so sessions can be added or removed while onReport iterates, without
     * ConcurrentModificationException.
     */
    private static final Set<Session> sessions = ConcurrentHashMap.newKeySet();

    @OnOpen
    public void open(Session session) {
        sessions.add(session);
    }

    @OnClose
    public void close(Session session) {
        sessions.remove(session);
    }

    @Override
    public void onReport(String snapshot) {
        for (Session session : sessions) {
            try {
                // Sent synchronously, one session after another. A failure is logged, and sending
                // goes on with the next session.
                session.getBasicRemote().sendText(snapshot);
            } catch (IOException e) {
                logger.warn("Metrics not sent to session {}", session.getId(), e);
            }
        }
    }
}
