package ro.dalvetec.exml.modules.dita.project;

import java.net.URL;

/**
 * The master file util.
 */
public class MasterFileUtil {
  /**
   * Is master file.
   * @param url1 The url1.
   * @return The master file.
   */
  public static boolean isMasterFile(URL url1) {
    // W6 TODO
    return false;
  }

  /**
   * Get display name.
   * @param url1 The url1.
   * @return The display name.
   */
  public static String getDisplayName(URL url1) {
    // W6 TODO
    return null;
  }

  /**
   * Get key definition url.
   * @param keyDef The key def.
   * @return The key definition url.
   */
  public static URL getKeyDefinitionUrl(MasterFileTopic keyDef) {
    // W6 TODO
    return null;
  }
}
