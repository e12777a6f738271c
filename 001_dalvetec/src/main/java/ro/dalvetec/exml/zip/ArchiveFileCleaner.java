package ro.dalvetec.exml.zip;

/**
 * The archive file cleaner.
 */
public class ArchiveFileCleaner {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
