/*
 * Finds the Windows user profile, AppData and Documents folders, each through a chain of fallbacks
 * that ends in a path built from the profile folder. The profile comes from the USERPROFILE
 * environment variable, then from the user.home property. AppData comes from APPDATA, else from
 * the profile plus a fixed subfolder. Documents is asked of the shell first, then of the per-user
 * Shell Folders registry value, then built from the profile with a folder name chosen by Windows
 * version. A null, empty or whitespace-only value counts as missing at each step.
 */
package ro.dalvetec.util.windows;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Locates the Windows user folders.
 */
public class WindowsUserFolders {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = 
      LoggerFactory.getLogger(WindowsUserFolders.class.getName());

  /**
   * Per-user registry key, read only when the shell query for Documents gives nothing.
   */
  private static final String SHELL_FOLDERS_KEY = 
      "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";

  private static final String PERSONAL_VALUE_NAME = "Personal";
  
  /**
   * Retrieves the user profile folder.
   * @return The user profile folder.
   */
  public static String getUserProfile() {
    String result = null;
    try {
      result = System.getenv("USERPROFILE");
    } catch (SecurityException e) {
     e.printStackTrace();
    }
    // A null left by a SecurityException falls back here too.
    if (result == null || result.trim().length() == 0) {
      logger.warn("Failed to obtain the user home folder from 'USERPROFILE' environment variable." + 
          " Falling back to 'user.home' system property.");
      result = System.getProperty("user.home");
    }
    return result;
  }
  
  /**
   * Retrieves the user AppData folder.
   * @return The user AppData folder.
   */
  public static String getAppData() {
    String result = System.getenv("APPDATA");
    if (result == null || result.trim().length() == 0) {
      logger.warn("Failed to obtain the AppData folder from 'APPDATA' environment variable." + 
          " Falling back to hardcoded path.");
      // Example: a profile of C:\Users\UserName gives C:\Users\UserName\Application Data.
      result = getUserProfile() + File.separator + "Application Data";
    }
    return result;
  }
  
  /**
   * Gets all user documents.
   * @return The user documents folder as String.
   */
  public static String getDocuments() { 
    String result = null;
    // Null both when the shell call fails and when the ShellFolderPaths guard finds a crash from
    // an earlier run, in which case the shell is not called.
    result = ShellFolderPaths.getDocumentsFolder();
    if (result == null || result.trim().length() == 0) {
      logger.warn("Failed to obtain the Documents folder from SHGetFolderPath." + 
          " Falling back to 'Shell Folders' registry hack.");

      result = 
          RegistryQuery.getStringValue(
              "HKEY_CURRENT_USER", 
              SHELL_FOLDERS_KEY, 
              PERSONAL_VALUE_NAME);

      if (result == null || result.trim().length() == 0) {
        logger.warn("Failed to obtain the Documents folder from the registry." + 
            " Falling back to hardcoded path.");
        // Example: with a profile of C:\Users\UserName this yields C:\Users\UserName\Documents on
        // Vista or later.
        if (PlatformDetector.isWinVistaOrLater()) {
          // Vista or later
          result = getUserProfile() + File.separator + "Documents";
        } else {
          // XP
          result = getUserProfile() + File.separator + "My Documents";
        }
      }
    }
    return result;
  }
}
