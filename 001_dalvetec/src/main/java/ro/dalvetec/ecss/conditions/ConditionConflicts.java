package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.Set;

/**
 * The condition conflicts.
 */
public class ConditionConflicts {
  /**
   * Gets the group values.
   */
  public Map<String, Set<String>> getGroupValues() {
    return groupValues;
  }

  /**
   * Gets the new values.
   */
  public Set<String> getNewValues() {
    return null;
  }

  /**
   * Gets the values.
   */
  public Set<String> getValues() {
    return values;
  }

  /** The group values. */
  private Map<String,Set<String>> groupValues;

  /**
   * Sets the group values.
   */
  public void setGroupValues(Map<String,Set<String>> map) {
    this.groupValues = map;
  }

  /** The values. */
  private Set<String> values;

  /**
   * Sets the values.
   */
  public void setValues(Set<String> set) {
    this.values = set;
  }
}
