package ro.dalvetec.exml.zip;

/**
 * The archive url resolver.
 */
public class ArchiveUrlResolver {
  /** The shared instance. */
  private static ArchiveUrlResolver instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ArchiveUrlResolver getInstance() {
    if (instance == null) {
      instance = new ArchiveUrlResolver();
    }
    return instance;
  }
}
