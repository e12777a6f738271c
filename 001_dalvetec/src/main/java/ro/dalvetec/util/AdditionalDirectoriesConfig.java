package ro.dalvetec.util;

import java.io.File;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * The folders where the application keeps the user's settings, add-ons and other data: under the
 * preferences folder of the user (<code>%APPDATA%</code> on Windows, <code>~/Library/Preferences</code>
 * on macOS, the home folder elsewhere), in a folder named by {@link #setPreferencesDirectoryName(String)},
 * unless {@link #setAdditionalDirectory(String)} names another folder.
 */
public final class AdditionalDirectoriesConfig {

  /**
   * The folder that replaces the default one, or <code>null</code>.
   */
  private static volatile String additionalDirectory;

  /**
   * The name of the folder in the user's preferences folder.
   */
  private static volatile String preferencesDirectoryName = "com.valtevik";

  /**
   * The only instance.
   */
  private static final AdditionalDirectoriesConfig instance = new AdditionalDirectoriesConfig();

  /**
   * No other instances.
   */
  private AdditionalDirectoriesConfig() {
  }

  /**
   * @return The only instance.
   */
  public static AdditionalDirectoriesConfig getInstance() {
    return instance;
  }

  /**
   * Creates the product's own folders under the base folder.
   *
   * @param directories The names of the folders, may be <code>null</code>.
   */
  public static void init(String[] directories) {
    if (directories != null) {
      for (String dir : directories) {
        if (dir != null) {
          new File(instance.getBaseDirectory(), dir).mkdirs();
        }
      }
    }
  }

  /**
   * @param dir The folder that replaces the default one, <code>null</code> for the default.
   */
  public static void setAdditionalDirectory(String dir) {
    additionalDirectory = dir;
  }

  /**
   * @param name The name of the folder in the user's preferences folder.
   */
  public static void setPreferencesDirectoryName(String name) {
    preferencesDirectoryName = name;
  }

  /**
   * @return The folder of all the application's data.
   */
  public File getBaseDirectory() {
    String additional = additionalDirectory;
    if (additional != null) {
      return new File(additional);
    }
    String home = System.getProperty("user.home");
    File root;
    String appData = PlatformDetector.isWin() ? System.getenv("APPDATA") : null;
    if (appData != null) {
      root = new File(appData);
    } else if (PlatformDetector.isMacOS()) {
      root = new File(home, "Library/Preferences");
    } else {
      root = new File(home);
      return new File(root, "." + preferencesDirectoryName);
    }
    return new File(root, preferencesDirectoryName);
  }

  /**
   * @return The folder of the user's data (dictionaries, for example).
   */
  public File getUserDirectory() {
    return getBaseDirectory();
  }

  /**
   * @return The folder of the preferences, as a path.
   */
  public String getPreferencesDir() {
    return getBaseDirectory().getPath();
  }

  /**
   * @return The folder of the settings, as a path.
   */
  public String getSettingsDirectory() {
    return getPreferencesDir();
  }

  /**
   * @return The folder of the configuration files, as a path.
   */
  public String getConfigDirectory() {
    return getPreferencesDir();
  }

  /**
   * @return The folder of the installed add-ons.
   */
  public File getAddonsDir() {
    return new File(getBaseDirectory(), "addons");
  }

  /**
   * @return The folder of the installed extensions.
   */
  public File getExtensionsDir() {
    return new File(getBaseDirectory(), "extensions");
  }

  /**
   * @return The folder of data that supports features (dictionaries, auto-correct lists).
   */
  public File getAdditionalSupportDir() {
    return new File(getBaseDirectory(), "support");
  }

  /**
   * @return The folder of the add-ons that an administrator installed for all users.
   */
  public File getFixedDirectory() {
    return new File(System.getProperty("user.dir"), "addons");
  }
}
