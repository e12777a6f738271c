package ro.dalvetec.exml.project;

import java.io.File;

/**
 * The project node util.
 */
public class ProjectNodeUtil {
  /**
   * Get file name.
   * @param object The object.
   * @return The file name.
   */
  public static String getFileName(Object object) {
    // W6 TODO
    return null;
  }

  /**
   * Get file.
   * @param object The object.
   * @return The file.
   */
  public static File getFile(Object object) {
    // W6 TODO
    return null;
  }
}
