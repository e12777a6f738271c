package ro.dalvetec.svn.wc.actions;

import ro.dalvetec.i18n.I18nSupport;

/**
 * The translated messages of the working copy actions.
 */
public class Messages {

  /**
   * Utility class.
   */
  private Messages() {
  }

  /**
   * @param key The key of a message.
   * @return The message in the language of the user.
   */
  public static String getString(String key) {
    return I18nSupport.getTranslator().getString(key);
  }
}
