package ro.dalvetec.ecss.conditions;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * Gives the styles of the profiling condition values of a document: from the DITAVAL files
 * applied to it and from the styles of its document type.
 */
public interface ConditionsDocumentListener {
  /**
   * @param attrName The condition attribute.
   * @param value A value.
   * @return The style that the DITAVAL files give the value, <code>null</code> when none.
   */
  ConditionStyle getDitavalStyle(String attrName, String value);

  /**
   * @param attrName The condition attribute.
   * @param documentType The document type.
   * @param attrVal A value of the attribute.
   * @return The style of the value, <code>null</code> when it has none.
   */
  ConditionStyle getValueStyle(String attrName, String documentType, CIValue attrVal);
}
