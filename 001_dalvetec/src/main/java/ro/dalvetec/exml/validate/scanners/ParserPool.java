package ro.dalvetec.exml.validate.scanners;

/**
 * The parser pool.
 */
public class ParserPool {
  /** The shared instance. */
  private static ParserPool instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ParserPool getInstance() {
    if (instance == null) {
      instance = new ParserPool();
    }
    return instance;
  }
}
