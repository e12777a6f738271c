package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;

/**
 * The attribute defaults.
 */
public class AttributeDefaults {
  /**
   * Gets the default value.
   */
  public static String getDefaultValue(CIElement cIElement, CIAttribute cIAttribute) {
    return null;
  }
}
