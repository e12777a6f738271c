package ro.dalvetec.exml.zip;

/**
 * The archive url resolver.
 */
public class ArchiveUrlResolver {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
