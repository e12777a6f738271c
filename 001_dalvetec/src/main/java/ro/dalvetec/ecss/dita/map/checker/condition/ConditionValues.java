package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * The condition values.
 */
public class ConditionValues {
  /**
   * Format values.
   */
  public static Object formatValues(List<CIValue> list) {
    return null;
  }

  /**
   * Parse condition values.
   */
  public static Map<String,List<String>> parseConditionValues(String text, String text2, Object value, Object value2) {
    return null;
  }

  /**
   * Parse values.
   */
  public static LinkedHashMap<String,List<String>> parseValues(Object value, String text, String text2, Object value2, boolean flag) {
    return null;
  }
}
