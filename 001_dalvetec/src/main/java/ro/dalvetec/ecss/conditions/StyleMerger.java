package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * Merges the styles of the profiling conditions; the same merge as
 * {@link ConditionStyles#merge(ConditionStyle, ConditionStyle)}.
 */
public class StyleMerger {
  /**
   * @param first The style that wins for the colors, may be <code>null</code>.
   * @param second The other style, may be <code>null</code>.
   * @return The merged style, <code>null</code> when both are <code>null</code>.
   */
  public static ConditionStyle merge(ConditionStyle first, ConditionStyle second) {
    return ConditionStyles.merge(first, second);
  }
}
