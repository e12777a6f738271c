package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.i18n.I18nSupport;

/**
 * The entry of an attribute value list that stands for the attribute not being set, shown when
 * the attribute is absent and only listed values are allowed. It has an empty value.
 */
public class NoAttributeCIValue extends TextCIValue {
  /**
   * Constructor.
   */
  public NoAttributeCIValue() {
    super("", I18nSupport.getTranslator().getString("No_attribute"));
  }
}
