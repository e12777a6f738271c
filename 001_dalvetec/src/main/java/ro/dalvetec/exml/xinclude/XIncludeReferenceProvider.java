package ro.dalvetec.exml.xinclude;

/**
 * The xinclude reference provider.
 */
public class XIncludeReferenceProvider {
  /** The shared instance. */
  private static XIncludeReferenceProvider instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized XIncludeReferenceProvider getInstance() {
    if (instance == null) {
      instance = new XIncludeReferenceProvider();
    }
    return instance;
  }
}
