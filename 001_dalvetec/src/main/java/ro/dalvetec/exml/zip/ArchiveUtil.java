package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells archives and archive entries apart from plain files, and gives the URLs of archive
 * entries, in the form <code>zip:file:/a.zip!/dir/b.xml</code> (nested archives nest the form).
 */
public class ArchiveUtil {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ArchiveUtil.class.getName());
  /** The shared instance. */
  private static ArchiveUtil instance;

  /**
   * @return The shared instance.
   */
  public static synchronized ArchiveUtil getInstance() {
    if (instance == null) {
      instance = new ArchiveUtil();
    }
    return instance;
  }

  /**
   * @param file A file.
   * @return <code>true</code> if the file is an archive that can be browsed.
   */
  public static boolean isArchive(File file) {
    return file != null && archiveView(file).isArchive();
  }

  /**
   * @param file A file.
   * @return <code>true</code> if the file is an entry inside an archive.
   */
  public static boolean isInArchive(File file) {
    return file != null && archiveView(file).isEntry();
  }

  /**
   * @param file A file, plain or inside an archive.
   * @return Its URL, or <code>null</code> if it cannot be built.
   */
  public static URL toURL(File file) {
    if (file == null) {
      return null;
    }
    de.schlichtherle.io.File view = archiveView(file);
    try {
      if (view.isEntry() && view.getEnclArchive() != null) {
        URL archiveUrl = toURL(view.getEnclArchive());
        return archiveUrl != null
            ? new URL("zip:" + archiveUrl.toExternalForm() + "!/" + view.getInnerEntryName()) : null;
      }
      return new File(file.getAbsolutePath()).toURI().toURL();
    } catch (MalformedURLException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param file A file.
   * @return <code>true</code> if the file is an entry inside an archive.
   */
  public boolean isArchiveEntry(File file) {
    return isInArchive(file);
  }

  /**
   * @param file A file inside an archive.
   * @return The URL of the entry.
   */
  public URL archiveFileToURL(File file) {
    return toURL(file);
  }

  /**
   * @param file A file.
   * @return The file as seen through the archive file system.
   */
  private static de.schlichtherle.io.File archiveView(File file) {
    return file instanceof de.schlichtherle.io.File ? (de.schlichtherle.io.File) file
        : new de.schlichtherle.io.File(file);
  }
}
