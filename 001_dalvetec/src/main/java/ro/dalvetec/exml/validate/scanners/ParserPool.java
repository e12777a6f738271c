package ro.dalvetec.exml.validate.scanners;

/**
 * The parser pool.
 */
public class ParserPool {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
