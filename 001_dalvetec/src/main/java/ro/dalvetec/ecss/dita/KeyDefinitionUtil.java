package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;

/**
 * The key definition util.
 */
public class KeyDefinitionUtil {
  /**
   * Defines keys.
   */
  public static boolean definesKeys(URL uRL, LinkedHashMap linkedHashMap) {
    return false;
  }
}
