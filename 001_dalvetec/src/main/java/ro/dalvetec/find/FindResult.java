package ro.dalvetec.find;

/**
 * The outcome of a find or replace in files: how many files were scanned, how many matches or
 * replacements were made and a message for the user.
 */
public class FindResult {

  private final int scannedFiles;
  private final int count;
  private final String message;

  /**
   * @param scannedFiles The number of files scanned.
   * @param count The number of matches, or of replacements.
   * @param message A message for the user, or <code>null</code>.
   */
  public FindResult(int scannedFiles, int count, String message) {
    this.scannedFiles = scannedFiles;
    this.count = count;
    this.message = message;
  }

  /** @return The number of files scanned. */
  public int getScannedFiles() {
    return scannedFiles;
  }

  /** @see #getScannedFiles() */
  public int getScannedFilesCount() {
    return scannedFiles;
  }

  /** @return The number of matches, or of replacements. */
  public int getCount() {
    return count;
  }

  /** @see #getCount() */
  public int getMatchesCount() {
    return count;
  }

  /** @see #getCount() */
  public int getOccurrencesCount() {
    return count;
  }

  /** @return A message for the user, or <code>null</code>. */
  public String getMessage() {
    return message;
  }
}
