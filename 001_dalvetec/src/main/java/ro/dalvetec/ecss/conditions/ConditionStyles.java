package ro.dalvetec.ecss.conditions;

import java.net.URL;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The condition styles.
 */
public class ConditionStyles {
  /**
   * Load attribute styles.
   */
  public static Object loadAttributeStyles(URL[] uRLs) {
    return null;
  }

  /**
   * Merge.
   */
  public static ConditionStyle merge(ConditionStyle conditionStyle, ConditionStyle conditionStyle2) {
    return null;
  }
}
