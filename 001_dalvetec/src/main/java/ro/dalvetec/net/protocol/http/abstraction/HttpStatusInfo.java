package ro.dalvetec.net.protocol.http.abstraction;

/**
 * Wraps HTTP response that contains status.
 *
 */
public interface HttpStatusInfo extends HttpMessage {
  /**
   * @return The HTTP status line name  - ex: <pre> 200 OK</pre>.
   */
  String getStatusLine();
  
  /**
   * @return the length of the response body.
   */
  long getContentLength();
}
