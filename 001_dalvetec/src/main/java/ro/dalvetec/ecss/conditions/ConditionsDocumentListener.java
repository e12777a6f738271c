package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The conditions document listener.
 */
public interface ConditionsDocumentListener {
  /**
   * Find style.
   */
  ConditionStyle findStyle(String text, String text2);
}
