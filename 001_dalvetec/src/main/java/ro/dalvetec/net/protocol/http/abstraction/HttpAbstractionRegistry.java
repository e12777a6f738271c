package ro.dalvetec.net.protocol.http.abstraction;

/**
 * Keeps the product the HTTP connections identify as (the User-Agent).
 */
public final class HttpAbstractionRegistry {

  /** The single instance. */
  private static final HttpAbstractionRegistry INSTANCE = new HttpAbstractionRegistry();

  /** The product name. */
  private volatile String product = HttpAbstractionConstants.PRODUCT_NAME;

  /**
   * Singleton.
   */
  private HttpAbstractionRegistry() {
  }

  /**
   * @return The single instance.
   */
  public static HttpAbstractionRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param productName The product the HTTP connections identify as from now on.
   */
  public void registerProduct(String productName) {
    this.product = productName;
  }

  /**
   * @return The product the HTTP connections identify as.
   */
  public String getProduct() {
    return product;
  }
}
