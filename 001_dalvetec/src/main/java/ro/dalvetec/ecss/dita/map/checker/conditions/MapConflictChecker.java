package ro.dalvetec.ecss.dita.map.checker.conditions;

import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.dita.map.checker.condition.ConditionValues;

/**
 * The map conflict checker.
 */
public class MapConflictChecker {
  /**
   * Parses the value of a profiling attribute, groups included (see
   * {@link ConditionValues#parseConditionValues(String, String, String, Set)}).
   *
   * @param attName The attribute name; the plain values are kept under it.
   * @param value The attribute value.
   * @param separator The separator of the values; blank for white space.
   * @param activeConditions The attributes that are profiling conditions (a set of names),
   * <code>null</code> for any.
   * @return The values by attribute or group name.
   */
  @SuppressWarnings("unchecked")
  public static Map parseValues(String attName, String value, String separator, Object activeConditions) {
    return ConditionValues.parseConditionValues(attName, value, separator, (Set<String>) activeConditions);
  }
}
