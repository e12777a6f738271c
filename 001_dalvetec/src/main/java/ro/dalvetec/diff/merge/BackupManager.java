package ro.dalvetec.diff.merge;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.TemporaryFilesFactory;

/**
 * Manages the creation of backup files when a conflict merge happens.
 *
 */
public class BackupManager {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(BackupManager.class.getName());

  /**
   * List of backup files.
   */
  private final List<File> backupFiles = new ArrayList<File>();


  /**
   * Create the backup file for the local URL if not already created.
   *
   * @param localUrl Local URL.
   */
  public void createBackup(final URL localUrl) {
    // Do nothing if not a FILE URL.
    if (localUrl != null && "file".equals(localUrl.getProtocol())) {
      // Check if a backup already exists
      File toFile = getBackupFile(localUrl);
      // The first backup is kept, so it always holds the content from before the first save.
      // Non-file URLs and missing local files are skipped, and a failed copy is only logged.
      if (!toFile.exists()) {
        File fromFile = new File(URLUtil.uncorrect(localUrl.getPath()));
        if (fromFile.exists()) {
          try {
            FileSystemUtil.copyFile(fromFile, toFile, false);
            backupFiles.add(toFile);
          } catch (IOException ex) {
            logger.error("Cannot create backup file:", ex);
          }
        }
      }
    }
  }

  /**
   * Obtain the backup file for the specified URL.
   *
   * @param localUrl Local URL.
   *
   * @return the backup file
   */
  public File getBackupFile(final URL localUrl) {
    String path = URLUtil.uncorrect(localUrl.getPath());
    // The backup sits next to the file with a suffix. For example, /a/b.xml is backed up as
    // /a/b.xml.mergebak.
    return new File(path + ".mergebak");
  }

  /**
   * Deletes the existing backup for the specified URL.
   *
   * @param localUrl Local URL.
   */
  public void deleteBackup(final URL localUrl) {
    File toFile = getBackupFile(localUrl);
    if (toFile.exists()) {
      // The result of delete is not checked. Deletion on exit is also requested.
      toFile.delete();
      TemporaryFilesFactory.deleteOnExitOnDesktopApp(toFile);
      backupFiles.remove(toFile);
    }
  }

  /**
   * Restores the local file to the initial from the backup if it exists.
   *
   * @param localUrl The local file URL.
   * @exception IOException when the file cannot be copied.
   */
  public void restoreBackup(final URL localUrl) throws IOException {
    File fromFile = getBackupFile(localUrl);
    File toFile = URLUtil.getAbsoluteFileFromFileUrl(localUrl);
    // If the copy throws, the backup is neither deleted nor removed from the list.
    FileSystemUtil.copyFile(fromFile, toFile, true);
    fromFile.delete();
    TemporaryFilesFactory.deleteOnExitOnDesktopApp(fromFile);
    backupFiles.remove(fromFile);
  }
}
