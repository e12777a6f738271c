package ro.dalvetec.ecss.dita.map.checker.condition;

/**
 * The condition parser.
 */
public class ConditionParser {
  /**
   * Parse group.
   */
  public static ConditionGroupValues parseGroup(String text, String text2) {
    return null;
  }
}
