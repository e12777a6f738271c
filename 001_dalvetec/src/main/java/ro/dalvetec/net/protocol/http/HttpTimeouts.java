package ro.dalvetec.net.protocol.http;

/**
 * The timeouts of the HTTP connections the editor opens.
 */
public final class HttpTimeouts {

  /** The read timeout in milliseconds, 0 for none. */
  private static volatile long readTimeout;

  /**
   * Utility class.
   */
  private HttpTimeouts() {
  }

  /**
   * @param millis The read timeout in milliseconds, 0 for none.
   */
  public static void setReadTimeout(long millis) {
    readTimeout = millis;
  }

  /**
   * @return The read timeout in milliseconds, 0 for none.
   */
  public static long getReadTimeout() {
    return readTimeout;
  }
}
