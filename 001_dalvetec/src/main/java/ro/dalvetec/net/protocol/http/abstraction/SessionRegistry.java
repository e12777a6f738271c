package ro.dalvetec.net.protocol.http.abstraction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.net.protocol.http.auth.SessionConnection;

/**
 * Holds the sessions in memory stored by id
 * Each session has a corresponding webdav connection.
 */

public final class SessionRegistry {
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SessionRegistry.class.getName());

  /**
   * The sessions depending on the session id.
   */
  private static final Map<String, HttpConnection> sessions = new ConcurrentHashMap<String, HttpConnection>(1);

  private SessionRegistry() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * @return the session if any exists or creates a new session and returns it.
   */
  public synchronized static HttpConnection getDefaultSession() {
    // The default session lives in the same map and is created on first use.
    return getSession(HTTPConstants.HTTP_DEFAULT_SESSION_ID);
  }
  /**
   * If sessionId is not present creates a new session for that id.
   * @return the saved session from the given session id.
   */
  public synchronized static HttpConnection getSession(final String sessionId) {
    // One connection per id. Repeated calls return the same instance, and a null id fails in
    // ConcurrentHashMap.
    return sessions.computeIfAbsent(sessionId, key -> new SessionConnection(sessionId));
  }

  /**
   * If there is a session, and it is not valid remove it for the sessionId if present.
   * This check will not create a session if it is not present.
   */
  public synchronized static void removeExpiredSession(final String sessionId) {
    // The cast requires every stored connection to also be a SessionState. A missing id leaves the
    // map untouched.
    SessionState session = (SessionState) sessions.get(sessionId);
    if (session != null && !session.isValid()) {
      sessions.remove(sessionId);
    }
  }

  /**
   * Release the session and remove it from the in memory storage.
   * Please take care to call this when no longer needed to avoid memory leaks.
   *
   * @param sessionId the session id to remove
   */
  public synchronized static void releaseSession(final String sessionId) {

    // The expiry check runs only when debug logging is enabled, although it logs at warn level.
    // Removal happens regardless.
    if (logger.isDebugEnabled()) {
      SessionState session = (SessionState) sessions.get(sessionId);
      if (session != null && !session.isValid()) {
        logger.warn("Session expired while WebDAV locks are still owned by the user: " + session.getUser());
      }
    }

    // The connection is only dropped from the map; nothing here closes it.
    sessions.remove(sessionId);
  }
}
