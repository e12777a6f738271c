package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The style merger.
 */
public class StyleMerger {
  /**
   * Merge.
   */
  public static ConditionStyle merge(ConditionStyle conditionStyle, ConditionStyle conditionStyle2) {
    return null;
  }
}
