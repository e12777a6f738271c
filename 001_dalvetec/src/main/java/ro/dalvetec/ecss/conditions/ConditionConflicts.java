package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.Set;

/**
 * The condition conflicts.
 */
public interface ConditionConflicts {
  /**
   * Gets the group values.
   */
  Map<String, Set<String>> getGroupValues();

  /**
   * Gets the new values.
   */
  Set<String> getNewValues();

  /**
   * Gets the values.
   */
  Set<String> getValues();

  /**
   * Sets the group values.
   */
  void setGroupValues(Map<String,Set<String>> map);

  /**
   * Sets the values.
   */
  void setValues(Set<String> set);
}
