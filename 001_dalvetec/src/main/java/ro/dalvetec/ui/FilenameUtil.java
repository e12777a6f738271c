package ro.dalvetec.ui;

/**
 * Checks the characters of file names.
 */
public class FilenameUtil {

  /**
   * The characters no platform accepts in file names.
   */
  private static final String INVALID = "\\/:*?\"<>|";

  /**
   * Private constructor, static access only.
   */
  private FilenameUtil() {
  }

  /**
   * @param c A character.
   * @return <code>true</code> if the character may stand in a file name on every platform.
   */
  public static boolean isValidFilenameChar(char c) {
    return c >= ' ' && INVALID.indexOf(c) < 0;
  }
}
