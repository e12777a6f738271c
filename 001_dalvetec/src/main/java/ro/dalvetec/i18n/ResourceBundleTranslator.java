package ro.dalvetec.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translator over a Java resource bundle.
 */
public class ResourceBundleTranslator implements Translator {

  /**
   * The bundle.
   */
  private final ResourceBundle bundle;

  /**
   * Constructor.
   *
   * @param bundle The bundle.
   */
  public ResourceBundleTranslator(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * @see ro.dalvetec.i18n.Translator#getString(java.lang.String)
   */
  @Override
  public String getString(String messageKey) {
    try {
      return bundle.getString(messageKey);
    } catch (MissingResourceException e) {
      return messageKey;
    }
  }

  /**
   * @see ro.dalvetec.i18n.Translator#hasKey(java.lang.String)
   */
  @Override
  public boolean hasKey(String messageKey) {
    return bundle.containsKey(messageKey);
  }
}
