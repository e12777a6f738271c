package ro.dalvetec.ui;

/**
 * The filename util.
 */
public class FilenameUtil {

  /**
   * Private constructor, static access only.
   */
  private FilenameUtil() {
  }
}
