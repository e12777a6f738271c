package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.MalformedURLException;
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
   * @return Its URL.
   * @throws MalformedURLException When the URL cannot be built.
   */
  public URL archiveFileToURL(File sourceArchiveFile) throws MalformedURLException {
    return ArchiveManager.getInstance().archiveFileToURL(sourceArchiveFile);
  }
}
