package ro.dalvetec.ecss.conditions;

import java.io.File;
import java.util.Map;

/**
 * The ditaval conditions util.
 */
public class DitavalConditionsUtil {
  /**
   * Collect conditions.
   */
  public static Map collectConditions(Object value) {
    return null;
  }

  /**
   * Read ditaval files.
   */
  public static Object readDitavalFiles(File[] files) {
    return null;
  }
}
