package ro.dalvetec.ecss.persistance.external;

import java.io.File;

/**
 * The folder of a framework: the folder that holds its framework file.
 */
public class FrameworkFolderUtil {

  /**
   * Utility class.
   */
  private FrameworkFolderUtil() {
  }

  /**
   * @param frameworkFilePath The path of a framework file (.framework or .exf).
   * @return The folder that holds it, <code>null</code> for a <code>null</code> path.
   */
  public static File getFolder(String frameworkFilePath) {
    return frameworkFilePath == null ? null : new File(frameworkFilePath).getAbsoluteFile().getParentFile();
  }
}
