package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.List;
import java.util.Map;

/**
 * The condition values splitter.
 */
public class ConditionValuesSplitter {
  /**
   * Split values.
   */
  public static Map<String, List<String>> splitValues(String text, String text2, String text3, Object value) {
    return null;
  }
}
