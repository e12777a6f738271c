package ro.dalvetec.ecss.conditions;

import java.util.List;

/**
 * Data about a condition on some element. Each ProfileCondition ValueActions will be grouped
 * in a condition descriptor.
 *
 */
public class ConditionEntry {

  private boolean local;
  private ConditionDescriptor conditionGroup;
  private String valueText;

  /**
   * Constructor
   * @param value Entry value.
   * @param local <code>true</code> if the value comes from an ancestor of the node (is inherited).
   */
  public ConditionEntry(String value, boolean local, ConditionDescriptor cGroup) {
    this.valueText = value;
    this.local = local;
    this.conditionGroup = cGroup;
  }

  /**
   * @return The condition value as text.
   */
  private String getValueText() {
    return valueText;
  }

  /**
   * @return <code>true</code> if the value comes from an ancestor, as {@link #isInherited()}.
   */
  public boolean isLocal() {
    return local;
  }

  /**
   * @return The condition descriptor.
   */
  public ConditionDescriptor getConditionGroup() {
    return conditionGroup;
  }

  /**
   * Compute the state of the conditions. The entry list contains a list of all conditions for an author 
   * element, from this element up to a possible ancestor having conditions.
   * 
   * For example, for this XML fragment starting the author element <m1>, we will have two conditions 
   * Audience=car and Audience=bus:
   * <prodinfo audience="internal">
   *   <x>
   *     <m1 audience="car">Mazda Text</m1>
   *   </x>
   *   <x audience="bus">
   *     <m1>3</m1>
   *   </x>
   * </prodinfo>
   * 
   * @param conditions The list of entries. Contains both local and inherited conditions for a given author node.
   * 
   * @return The summary description. 
   */
  public static ConditionsState computeState(List<ConditionEntry> conditions) {
    ConditionsState state = null;
    if (conditions == null || conditions.isEmpty()) {
      state = ConditionsState.NO_CONDITIONS;
    } else {
      boolean hasLocal = false;
      boolean hasInherited = false;

      for (int i = 0; i < conditions.size(); i++) {
        ConditionEntry conditionEntry = conditions.get(i);
        if (conditionEntry.isLocal()) {
          hasLocal = true;
        } else {
          hasInherited = true;
        }

        // Once both kinds were seen, further entries cannot change the outcome.
        if (hasLocal && hasInherited) {
          // Can't be both is the limit condition
          break;
        }
      }

      if (hasInherited) {
        if (hasLocal) {
          state = ConditionsState.HAS_AND_INHERITS_CONDITIONS;
        } else {
          state = ConditionsState.HAS_CONDITIONS;
        }
      } else {
        state = ConditionsState.INHERITS_CONDITIONS;
      }
    }
    
    return state;
  }
  
  public enum ConditionsState {
    HAS_AND_INHERITS_CONDITIONS,
    HAS_CONDITIONS,
    INHERITS_CONDITIONS,
    NO_CONDITIONS
  }

  /**
   * Build a textual summary for the condition entries list, given a set of flags for what to print.
   * 
   * @param conditions Conditions list for an element.
   * @param showLocal <code>true</code> - will display the inherited conditions, else the node's own.
   * @param showLocalStar <code>true</code> - will display a star notation before the inherited conditions.
   * @param removeUriPrefix <code>false</code> - will strip the value text up to its first '['.
   * 
   * @return The text summary.
   */
  public static String buildSummary(List<ConditionEntry> conditions, boolean showLocal, boolean showLocalStar, 
      boolean removeUriPrefix) {
    StringBuilder result = null;
    if (conditions != null && !conditions.isEmpty()) {
      result = new StringBuilder();
      for (int i = 0; i < conditions.size(); i++) {
        ConditionEntry conditionEntry = conditions.get(i);
        if (showLocal) {
          if (conditionEntry.isLocal()) {
            result.append("   ");
            if (showLocalStar) {
              result.append("*");
            }
            
            String conditionValueText = conditionEntry.getValueText();
            if (!removeUriPrefix) {
              int idx = conditionValueText.indexOf('[');
              // Only a '[' after the first character strips; "x[y]" becomes "[y]", while "[y]" and
              // values without '[' stay unchanged.
              if (idx > 0) {
                conditionValueText = conditionValueText.substring(idx);
              }
            }
            result.append(conditionValueText);
          }
        } else {
          if (!conditionEntry.isLocal()) {
            result.append("   ");

            String conditionValueText = conditionEntry.getValueText();
            if (!removeUriPrefix) {
              int idx = conditionValueText.indexOf('[');
              if (idx > 0) {
                conditionValueText = conditionValueText.substring(idx);
              }
            }
            result.append(conditionValueText);
          }
        }
      }
    }
    return (result != null && result.length() > 0) ? result.toString() : null;
  }
  /**
   * @return The condition value.
   */
  public String getValue() {
    return valueText;
  }

  /**
   * @return <code>true</code> if the condition comes from an ancestor.
   */
  public boolean isInherited() {
    return local;
  }

  /**
   * @return The profiling attribute of the condition.
   */
  public String getAttributeName() {
    return conditionGroup != null ? conditionGroup.getAttributeName() : null;
  }

  /**
   * @return The condition group, when it is a condition information; <code>null</code> otherwise.
   */
  public ConditionInfo getInfo() {
    return conditionGroup instanceof ConditionInfo ? (ConditionInfo) conditionGroup : null;
  }
}
