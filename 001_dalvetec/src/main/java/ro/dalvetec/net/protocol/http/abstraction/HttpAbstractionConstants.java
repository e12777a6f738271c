package ro.dalvetec.net.protocol.http.abstraction;

/**
 * Constants of the HTTP layer.
 */
public final class HttpAbstractionConstants {

  /** The product name sent in the User-Agent header. */
  public static final String PRODUCT_NAME = "XML Editor";

  /**
   * Constants only.
   */
  private HttpAbstractionConstants() {
  }
}
