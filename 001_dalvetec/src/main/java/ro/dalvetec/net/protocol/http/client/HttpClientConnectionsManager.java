package ro.dalvetec.net.protocol.http.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The pools of HTTP connections, one for each session.
 */
public final class HttpClientConnectionsManager {

  /** The id of the pool used when no session is given. */
  private static final String DEFAULT_SESSION = "HTTP_DEFAULT_SESSION_ID";
  /** The single instance. */
  private static final HttpClientConnectionsManager INSTANCE = new HttpClientConnectionsManager();

  /** The pools, by session id. */
  private final Map<String, PoolingHttpClientConnectionManager> managers = new ConcurrentHashMap<>();

  /**
   * Singleton.
   */
  private HttpClientConnectionsManager() {
  }

  /**
   * @return The single instance.
   */
  public static HttpClientConnectionsManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param sessionId A session, <code>null</code> for the default one.
   * @return Its pool of connections, created on the first call.
   */
  public PoolingHttpClientConnectionManager getConnectionManager(String sessionId) {
    return managers.computeIfAbsent(sessionId == null ? DEFAULT_SESSION : sessionId,
        id -> new PoolingHttpClientConnectionManager());
  }
}
