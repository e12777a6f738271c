package ro.dalvetec.ui;

/**
 * The file type util.
 */
public class FileTypeUtil {

  /**
   * Private constructor, static access only.
   */
  private FileTypeUtil() {
  }
}
