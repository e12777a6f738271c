package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Parses and writes the values of the profiling attributes: plain values and DITA 1.3 groups,
 * as in <code>platform="unix unix(barcelona) linux(sles osx)"</code>.
 */
public class ConditionValues {

  /**
   * Private constructor.
   */
  private ConditionValues() {
  }

  /**
   * Writes values for a message.
   *
   * @param list The values.
   * @return The values separated by commas.
   */
  public static String formatValues(List<CIValue> list) {
    StringJoiner joiner = new StringJoiner(", ");
    if (list != null) {
      for (CIValue value : list) {
        joiner.add(value.getValue());
      }
    }
    return joiner.toString();
  }

  /**
   * Parses the value of a profiling attribute. For <code>platform="unix linux(sles osx)"</code>
   * the result is <code>{platform=[unix], linux=[sles, osx]}</code>.
   *
   * @param attName The attribute name; the plain values are kept under it.
   * @param value The attribute value.
   * @param separator The separator of the values; blank for white space.
   * @param activeConditions The attributes that are profiling conditions, <code>null</code> for any.
   * @return The values by attribute or group name, in the order they appear; empty when the
   *     attribute is no active condition.
   */
  public static LinkedHashMap<String, List<String>> parseConditionValues(String attName, String value,
      String separator, Set<String> activeConditions) {
    return parseValues(attName, value, separator, activeConditions, true);
  }

  /**
   * Parses the value of a profiling attribute.
   *
   * @param attName The key of the values outside any group, may be <code>null</code>.
   * @param value The attribute value, may be <code>null</code>.
   * @param separator The separator of the values; blank for white space.
   * @param activeConditions The attributes that are profiling conditions, <code>null</code> for any.
   * @param parseGroups <code>true</code> to read <code>name(values)</code> as a group.
   * @return The values by key, in the order they appear.
   */
  public static LinkedHashMap<String, List<String>> parseValues(String attName, String value, String separator,
      Set<String> activeConditions, boolean parseGroups) {
    LinkedHashMap<String, List<String>> result = new LinkedHashMap<>();
    if (value == null || (activeConditions != null && !activeConditions.contains(attName))) {
      return result;
    }
    String sep = separator != null ? separator.trim() : "";
    int length = value.length();
    int i = 0;
    while (i < length) {
      // Skip the separators before the token.
      while (i < length && isSeparator(value.charAt(i), sep)) {
        i++;
      }
      int start = i;
      while (i < length && !isSeparator(value.charAt(i), sep)
          && !(parseGroups && (value.charAt(i) == '(' || value.charAt(i) == ')'))) {
        i++;
      }
      String token = value.substring(start, i).trim();
      int next = i;
      while (next < length && Character.isWhitespace(value.charAt(next))) {
        next++;
      }
      if (parseGroups && next < length && value.charAt(next) == '(') {
        int end = value.indexOf(')', next);
        if (end == -1) {
          end = length;
        }
        List<String> groupValues = result.computeIfAbsent(token, k -> new ArrayList<>());
        for (String groupValue : value.substring(next + 1, end).split(sep.isEmpty() ? "\\s+" : java.util.regex.Pattern.quote(sep))) {
          if (!groupValue.trim().isEmpty()) {
            groupValues.add(groupValue.trim());
          }
        }
        i = end + 1;
      } else {
        if (!token.isEmpty()) {
          result.computeIfAbsent(attName, k -> new ArrayList<>()).add(token);
        }
        if (i < length && (value.charAt(i) == ')' || value.charAt(i) == '(')) {
          // A parenthesis with no group name is skipped.
          i++;
        }
      }
    }
    return result;
  }

  /**
   * @param c A character of a value.
   * @param separator The separator of the values; empty for white space.
   * @return <code>true</code> if the character separates values.
   */
  private static boolean isSeparator(char c, String separator) {
    return separator.isEmpty() ? Character.isWhitespace(c) : separator.indexOf(c) != -1;
  }
}
