package ro.dalvetec.net.protocol.http.abstraction;

/**
 * The state of an HTTP session.
 */
public interface SessionState {

  /**
   * @return <code>true</code> while the session can still be used.
   */
  boolean isValid();

  /**
   * @return The user the session last authenticated as, <code>null</code> if none.
   */
  String getUser();
}
