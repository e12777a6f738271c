package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.i18n.I18nSupport;

/**
 * The entry of an attribute value list that removes the attribute when chosen. It has an empty
 * value and shows as "Remove attribute".
 */
public class RemoveAttributeCIValue extends TextCIValue {
  /**
   * Constructor.
   */
  public RemoveAttributeCIValue() {
    super("", I18nSupport.getTranslator().getString("Remove_attribute"));
  }
}
