package ro.dalvetec.exml.zip;

/**
 * The archive file cleaner.
 */
public class ArchiveFileCleaner {
  /** The shared instance. */
  private static ArchiveFileCleaner instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ArchiveFileCleaner getInstance() {
    if (instance == null) {
      instance = new ArchiveFileCleaner();
    }
    return instance;
  }
}
