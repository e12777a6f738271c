package ro.dalvetec.ecss.conditions;

import java.io.File;

/**
 * The ditaval conditions util.
 */
public class DitavalConditionsUtil {
  /**
   * Collect conditions.
   */
  public static void collectConditions(Object value) {
  }

  /**
   * Read ditaval files.
   */
  public static Object readDitavalFiles(File[] files) {
    return null;
  }
}
