package ro.dalvetec.net.protocol.http;

/**
 * What the HTTP requests of the current thread are for.
 */
public final class ConnectionContext {

  /** The single instance. */
  private static final ConnectionContext INSTANCE = new ConnectionContext();

  /** The request type of each thread. */
  private final ThreadLocal<RequestType> requestType = new ThreadLocal<>();

  /**
   * Singleton.
   */
  private ConnectionContext() {
  }

  /**
   * @return The single instance.
   */
  public static ConnectionContext getInstance() {
    return INSTANCE;
  }

  /**
   * @param type What the requests of this thread are for, <code>null</code> for nothing special.
   */
  public void setRequestType(RequestType type) {
    if (type == null) {
      requestType.remove();
    } else {
      requestType.set(type);
    }
  }

  /**
   * @return What the requests of this thread are for, <code>null</code> for nothing special.
   */
  public RequestType getRequestType() {
    return requestType.get();
  }
}
