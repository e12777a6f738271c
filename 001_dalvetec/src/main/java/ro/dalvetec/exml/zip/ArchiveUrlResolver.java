package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.URL;

/**
 * Gives the URLs of files inside archives.
 */
public class ArchiveUrlResolver {
  /** The shared instance. */
  private static ArchiveUrlResolver instance;

  /**
   * @return The shared instance.
   */
  public static synchronized ArchiveUrlResolver getInstance() {
    if (instance == null) {
      instance = new ArchiveUrlResolver();
    }
    return instance;
  }

  /**
   * @param sourceArchiveFile A file, inside an archive or not.
   * @return Its URL, or <code>null</code> if it cannot be built.
   */
  public URL archiveFileToURL(File sourceArchiveFile) {
    return ArchiveUtil.toURL(sourceArchiveFile);
  }
}
