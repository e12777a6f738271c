package ro.dalvetec.exml.editor;

import java.io.File;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * The backup aware reader.
 */
public interface BackupAwareReader {

  /**
   * Returns the backup file.
   */
  File getBackupFile();

  /**
   * Opens the backup reader.
   */
  NonCloseableReader openBackupReader();

  /**
   * Returns the reader if no backup.
   */
  NonCloseableReader getReaderIfNoBackup();

  /**
   * Clears the backup file.
   */
  void clearBackupFile();

  /**
   * Tells whether backup readable.
   */
  boolean isBackupReadable();

  /**
   * Releases.
   */
  void release();
}
