package ro.dalvetec.ecss.dita.map.checker.conditions;

import java.util.Map;

/**
 * The map conflict checker.
 */
public class MapConflictChecker {
  /**
   * Parse values.
   */
  public static Map parseValues(String text, String text2, String text3, Object value) {
    return null;
  }
}
