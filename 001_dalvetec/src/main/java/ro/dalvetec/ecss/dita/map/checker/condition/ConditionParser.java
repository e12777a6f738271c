package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.Collections;
import java.util.List;

/**
 * Reads the DITA 1.3 groups written in the values of profiling attributes.
 */
public class ConditionParser {

  /**
   * Private constructor.
   */
  private ConditionParser() {
  }

  /**
   * Reads a value written as a group: <code>linux(sles osx)</code> gives the attribute "linux"
   * with the values "sles" and "osx".
   *
   * @param value The value.
   * @param separator The separator of the values in the group; blank for white space.
   * @return The group, or <code>null</code> when the value is not written as a group.
   */
  public static ConditionGroupValues parseGroup(String value, String separator) {
    if (value == null) {
      return null;
    }
    String text = value.trim();
    int open = text.indexOf('(');
    if (open <= 0 || !text.endsWith(")") || text.indexOf(')') != text.length() - 1) {
      return null;
    }
    String attribute = text.substring(0, open).trim();
    if (attribute.isEmpty() || attribute.chars().anyMatch(Character::isWhitespace)) {
      return null;
    }
    List<String> values = ConditionValues.parseValues(
        attribute, text.substring(open + 1, text.length() - 1), separator, null, false).get(attribute);
    List<String> groupValues = values != null ? values : Collections.emptyList();
    return new ConditionGroupValues() {
      @Override
      public String getAttribute() {
        return attribute;
      }

      @Override
      public List<String> getValues() {
        return groupValues;
      }
    };
  }
}
