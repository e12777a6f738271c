package ro.dalvetec.ecss.conditions;

import java.io.File;

/**
 * The ditaval conditions util.
 */
public class DitavalConditionsUtil {
  /**
   * Read ditaval files.
   */
  public static Object readDitavalFiles(File[] files) {
    return null;
  }
}
