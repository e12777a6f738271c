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
  /**
   * Get reference.
   * @param object The object.
   * @param flag The flag.
   * @return The reference.
   */
  public Object getReference(Object object, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }
}
