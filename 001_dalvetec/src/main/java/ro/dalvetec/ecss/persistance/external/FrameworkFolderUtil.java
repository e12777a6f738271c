package ro.dalvetec.ecss.persistance.external;

import java.io.File;

/**
 * The framework folder util.
 */
public class FrameworkFolderUtil {
  /**
   * Gets the folder.
   */
  public static File getFolder(String text) {
    return null;
  }
}
