package ro.dalvetec.ecss.dom;

import ro.dalvetec.exml.editor.BackupWritingReader;

/**
 * The reader wrapper.
 */
public class ReaderWrapper {
  /** The backup writing reader. */
  private BackupWritingReader backupWritingReader;

  /**
   * Constructor.
   */
  public ReaderWrapper(BackupWritingReader backupWritingReader) {
    this.backupWritingReader = backupWritingReader;
  }
}
