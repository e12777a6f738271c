package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.i18n.I18nSupport;

/**
 * The messages of the validation scanners.
 */
public class ScenarioException {
  /**
   * @param key The key of a message.
   * @return The message in the language of the user interface.
   */
  public static String getString(String key) {
    return I18nSupport.getTranslator().getString(key);
  }
}
