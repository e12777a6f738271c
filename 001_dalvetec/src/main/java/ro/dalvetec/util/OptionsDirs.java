package ro.dalvetec.util;

import java.io.File;

/**
 * The folder that holds the options files: a custom one when set, else the default one, else
 * the preferences folder.
 */
public final class OptionsDirs {

  /**
   * The custom folder, or <code>null</code>.
   */
  private static volatile String customDir;

  /**
   * The default folder, or <code>null</code>.
   */
  private static volatile String defaultDir;

  /**
   * No instances.
   */
  private OptionsDirs() {
  }

  /**
   * @param dir The folder the user chose for the options.
   */
  public static void setCustomDir(String dir) {
    customDir = dir;
  }

  /**
   * @param dir The folder of the options of the running product.
   */
  public static void setDefaultDir(String dir) {
    defaultDir = dir;
  }

  /**
   * @return The folder of the options files, created if needed.
   */
  public static File getDir() {
    String path = customDir != null ? customDir : defaultDir;
    File dir = path != null ? new File(path) : new File(AdditionalDirectoriesConfig.getInstance().getPreferencesDir());
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }
}
