package ro.dalvetec.exml.xinclude;

/**
 * The xinclude reference provider.
 */
public class XIncludeReferenceProvider {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
