package ro.dalvetec.net.protocol.http;

import ro.dalvetec.net.protocol.ReflectiveStreamHandler;

/**
 * HTTP protocol handler.
 * This wrapper delegates to sun.net.www.protocol.http.Handler
 */
public class HttpProtocolHandler extends ReflectiveStreamHandler {

  /**
   * Constructor.
   */
  public HttpProtocolHandler() {
    // The JDK handler is named as a string, not imported.
    super("sun.net.www.protocol.http.Handler");
  }

  /**
   * @see java.net.URLStreamHandler#getDefaultPort()
   */
  @Override
  protected int getDefaultPort() {
    // Used when a URL has no explicit port.
    return 80;
  }

}
