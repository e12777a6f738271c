package ro.dalvetec.basic.archive;

import de.schlichtherle.io.ArchiveException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Common methods for working with archives.
 *
 */
public class BasicArchiveUtil {

  /**
   * @param file check if is inside archive
   */
  public static boolean isArchiveEntry(File file) {
    // Only TrueZIP files can be inside an archive; a plain java.io.File always gives false.
    if (file instanceof de.schlichtherle.io.File) {
      de.schlichtherle.io.File topLevelArchive = ((de.schlichtherle.io.File) file).getTopLevelArchive();
      // The top level archive must exist on disk as a regular file; a missing archive or a
      // directory with an archive name does not count.
      return topLevelArchive != null
         && topLevelArchive.getDelegate().exists()
         && topLevelArchive.getDelegate().isFile();
    }

    return false;
  }

  /**
   * Archive URL to an archive entry.
   * @param url the url to transform.
   * @return the transformation
   * @throws IOException
   */
  public static File archiveURLToFile(URL url) throws IOException {
    // Stays null when the URL is null or not "zip", so the caller gets null instead of an
    // exception.
    File archiveEntry = null;
    // zip:file:/D:/Program%20Files/archives/testZIP.zip!/XML%20Files/standalone.xml
    if (url != null && ZIP_PROTOCOL.equals(url.getProtocol())) {
      String zipPath = url.getPath();
      // The path of a zip URL is itself a URL, e.g.
      // "file:/D:/a/testZIP.zip!/XML%20Files/standalone.xml".
      URL fileURL = new URL(zipPath);
      // file:/D:/Program%20Files/archives/testZIP.zip!/XML%20Files/standalone.xml
      if (FILE_PROTOCOL.equals(fileURL.getProtocol())) {
        // Undoes the URL encoding so the path can be walked on the local disk.
        String localZipPath = URLUtil.uncorrect(fileURL.getFile());
        File localZipFile = new File(localZipPath);
        
        // Builds hierarchy:
        List<String> prevChildren = new ArrayList<String>();
        prevChildren.add(localZipFile.getName());
        File parent = localZipFile.getParentFile();
        File child = localZipFile;
        // Walks up until a folder that exists. The parts inside the archive do not exist on disk,
        // so the last missing part is the "name.zip!" segment.
        while (parent != null && !parent.exists()) {
          // Add children in reverse order
          prevChildren.add(parent.getName());
          child = parent;
          parent = parent.getParentFile();
        }
        // First found directory should be the archive
        if (parent != null && child.getName().endsWith("!")) {
          String archiveName = child.getName();
          archiveName = archiveName.substring(0, archiveName.length() - 1);
          // Now start creating local archive file
          StringBuffer pathInArchive = new StringBuffer();
          // Adds all children files
          int start = prevChildren.size() - 2;
          for (int i = start; i >= 0; i--) {
            if (i != start) {
              pathInArchive.append("/");
            }
            pathInArchive.append(prevChildren.get(i));
          }
          // The archive file
          de.schlichtherle.io.File archiveFile = new de.schlichtherle.io.File(parent, archiveName);
          
          // The archive entry file
          archiveEntry = new de.schlichtherle.io.File(archiveFile, pathInArchive.toString());
        } else {
          throw new IOException(
              "Could not determine the archive path from the URL: " + URLUtil.getDescription(url));
        }
      } else {
        throw new IOException("Writing is supported only for local archives.");
      }
    }

    return archiveEntry;
  }

  /**
   * The Zip protocol (tech.).
   */
  private static final String ZIP_PROTOCOL = "zip";

  /**
   * The File protocol (tech.).
   */
  private static final String FILE_PROTOCOL = "file";

  /**
   * Used to lock the access to the archives while unmounting.
   */
  private static ArchiveLock lock = ArchiveLock.getInstance();

  /**
   * Umount the top level archive of <code>archiveFile</code>
   * @param archiveFile the root of the archive  tree to umount.
   */
  public static void unmount(File archiveFile) {
    // Unmounting is serialized on the shared ArchiveLock so two threads never commit or unmount
    // archives at the same time.
    synchronized (lock) {
      try {
        if (archiveFile != null) {
          // A plain java.io.File has no archive to unmount and is ignored.
          if (archiveFile instanceof de.schlichtherle.io.File) {
            de.schlichtherle.io.File topLevelArchive =
              ((de.schlichtherle.io.File) archiveFile).getTopLevelArchive();
            if (topLevelArchive != null) {
              de.schlichtherle.io.File.umount(topLevelArchive);
            }
          }
        } else {
          // A null argument unmounts every mounted archive, not just one.
          de.schlichtherle.io.File.umount();
        }
      } catch (ArchiveException e) {
        // An unmount failure is only logged; the caller never sees it.
        logger.warn("Error when umount the last archive: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BasicArchiveUtil.class.getName());

}
