package ro.dalvetec.ecss.conditions;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * The conditions document listener.
 */
public interface ConditionsDocumentListener {
  /**
   * Find style.
   */
  ConditionStyle findStyle(String text, String text2);

  /**
   * Gets the condition style.
   */
  ConditionStyle getConditionStyle(String text, String text2, CIValue cIValue);
}
