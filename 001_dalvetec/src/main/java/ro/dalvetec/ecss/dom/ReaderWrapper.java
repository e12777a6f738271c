package ro.dalvetec.ecss.dom;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.BackupWritingReader;

/**
 * Gives the content that a backup writing reader saved while the document was parsed.
 */
public class ReaderWrapper implements ReaderProvider {
  /** The reader that saved the content. */
  private BackupWritingReader backupWritingReader;

  /**
   * Constructor.
   *
   * @param backupWritingReader The reader that saved the content.
   */
  public ReaderWrapper(BackupWritingReader backupWritingReader) {
    this.backupWritingReader = backupWritingReader;
  }

  /**
   * @return <code>true</code> if the saved content can be read.
   */
  @Override
  public boolean hasReader() {
    return backupWritingReader.isBackupReadable();
  }

  /**
   * @return A reader over the saved content.
   */
  @Override
  public NonCloseableReader getReader() {
    return createReader();
  }

  /**
   * Frees the saved content.
   */
  @Override
  public void closeReader() {
    release();
  }

  /**
   * @return <code>true</code> if the saved content can be read.
   */
  @Override
  public boolean isRepeatable() {
    return backupWritingReader.isBackupReadable();
  }

  /**
   * @return A reader over the saved content.
   */
  @Override
  public NonCloseableReader createReader() {
    return backupWritingReader.openBackupReader();
  }

  /**
   * Frees the saved content.
   */
  @Override
  public void release() {
    backupWritingReader.release();
  }
}
