package ro.dalvetec.ecss.dom;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.BackupWritingReader;

/**
 * The reader wrapper.
 */
public class ReaderWrapper implements ReaderProvider {
  /** The backup writing reader. */
  private BackupWritingReader backupWritingReader;

  /**
   * Constructor.
   */
  public ReaderWrapper(BackupWritingReader backupWritingReader) {
    this.backupWritingReader = backupWritingReader;
  }

  /**
   * Has reader.
   */
  public boolean hasReader() {
    return false;
  }

  /**
   * Gets the reader.
   */
  public NonCloseableReader getReader() {
    return null;
  }

  /**
   * Close reader.
   */
  public void closeReader() {
  }
}
