package ro.dalvetec.util.windows;

import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.WinDef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.util.crashguard.CrashGuard;
import ro.dalvetec.util.crashguard.CrashGuardFactory;

/**
 * Introduces methods for obtaining various folder paths from shell
 */
public class ShellFolderPaths {
  
  private static final Logger logger = LoggerFactory.getLogger(ShellFolderPaths.class);
  
  /**
   * This guard does not count, so one interrupted shell query makes every later run skip the query
   * until the guard file is removed.
   */
  static CrashGuard crashGuard = CrashGuardFactory.getInstance().createGuard("ShellCrashGuard");

  /**
   * The special folder ID value for <code>USERPROFILE</code>, e.g. <pre>C:\Users\UserName</pre>
   */
  private static final int FOLDER_PROFILE = 0x28;
  
  /**
   * The special folder ID value for APPDATA, e.g.
   * <pre>C:\Users\UserName\AppData\Roaming</pre>
   */
  private static final int FOLDER_APPDATA = 0x1a;
  
  /**
   * The special folder ID value for PERSONAL, e.g.
   * <pre>c:\Users\UserName\Documents</pre>
   */
  private static final int FOLDER_PERSONAL = 0x05;
  
  /**
   * Queries the shell for special folder paths.
   * 
   * @param nFolder The special folder ID as int
   * @param flags Flags passed to the shell query.
   * @return The String representation of the queried folder
   */
  private static String getFolderPath(int nFolder, long flags) {
    String result = null;
    if (logger.isDebugEnabled()) {
      logger.debug("Query the folder path. nFolder:'" + nFolder + "' Flags: '" + flags + "'");
    }
    // Skip the shell query if it crashed in a previous run
    if(!crashGuard.isCrashed()) {
      crashGuard.start();
      try {
        // The finally block ends the guard after this value is computed, so a normal return leaves
        // no guard file.
        return Shell32Util.getFolderPath(null, nFolder, new WinDef.DWORD(flags));
      } catch(Throwable e) {
        logger.warn("Shell Query Failed", e);
      } finally {
        crashGuard.end();
      }
    }
    return result;
  }
  
  /**
   * Get profile folder, e.g. <pre>C:\Users\UserName</pre>
   *
   * @return The path as String.
   */
  public static String getProfileFolder() {
    return getFolderPath(FOLDER_PROFILE, 0);
  }
  
  /**
   * Get APPDATA folder, e.g. <pre>C:\Users\UserName\AppData\Roaming</pre>
   *
   * @return The path as String.
   */
  public static String getAppDataFolder() {
    return getFolderPath(FOLDER_APPDATA, 0);
  }
  
  /**
   * Get Documents folder, e.g. <pre>c:\Users\UserName\Documents</pre>
   *
   * @return The path as String.
   */
  public static String getDocumentsFolder() {
    return getFolderPath(FOLDER_PERSONAL, 0);
  }

}
