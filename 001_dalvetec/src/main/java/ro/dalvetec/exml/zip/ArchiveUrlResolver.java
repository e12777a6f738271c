package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.URL;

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
  /**
   * Archive file to url.
   * @param sourceArchiveFile The source archive file.
   * @return The archive file to url.
   */
  public URL archiveFileToURL(File sourceArchiveFile) {
    // W6 TODO
    return null;
  }
}
