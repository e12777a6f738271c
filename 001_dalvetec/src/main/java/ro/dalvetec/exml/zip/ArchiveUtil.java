package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.URL;

/**
 * The archive util.
 */
public class ArchiveUtil {
  /** The shared instance. */
  private static ArchiveUtil instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ArchiveUtil getInstance() {
    if (instance == null) {
      instance = new ArchiveUtil();
    }
    return instance;
  }

  /**
   * Is archive.
   * @param leftFile The left file.
   * @return The archive.
   */
  public static boolean isArchive(File leftFile) {
    // W6 TODO
    return false;
  }

  /**
   * Is in archive.
   * @param rFile The r file.
   * @return The in archive.
   */
  public static boolean isInArchive(File rFile) {
    // W6 TODO
    return false;
  }

  /**
   * To url.
   * @param zipFile The zip file.
   * @return The to url.
   */
  public static URL toURL(File zipFile) {
    // W6 TODO
    return null;
  }
}
