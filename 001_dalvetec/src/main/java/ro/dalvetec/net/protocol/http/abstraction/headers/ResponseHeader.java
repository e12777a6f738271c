package ro.dalvetec.net.protocol.http.abstraction.headers;

import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;

/**
 * A header of an HTTP answer.
 */
public class ResponseHeader extends HttpMessage.Header {

  /**
   * @param name The name.
   * @param value The value.
   */
  public ResponseHeader(String name, String value) {
    super(name, value);
  }
}
