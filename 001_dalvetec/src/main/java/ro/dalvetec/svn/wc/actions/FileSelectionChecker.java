package ro.dalvetec.svn.wc.actions;

import java.io.File;

/**
 * Checks whether a conflicted file can be replaced: it must exist and be writable, so that no
 * editor holds it.
 */
public class FileSelectionChecker {

  /**
   * The checker.
   */
  private static final FileSelectionChecker INSTANCE = new FileSelectionChecker();

  /**
   * Constructor.
   */
  private FileSelectionChecker() {
  }

  /**
   * @return The checker.
   */
  public static FileSelectionChecker getInstance() {
    return INSTANCE;
  }

  /**
   * @param file The conflicted file.
   * @return True when the file exists and can be written.
   */
  public boolean openIfOpenedWithCorrectUrlOrTryToUnlockIfUnmodified(File file) {
    return file != null && file.isFile() && file.canWrite();
  }
}
