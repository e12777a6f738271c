package ro.dalvetec.ecss.webapp.access;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.i18n.LazyResourceBundle;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.MultiLanguageResourceBundle;
import ro.dalvetec.i18n.TranslationFileBundle;

/**
 * Access for plugin messages.
 */
public class PluginMessages implements PluginResourceBundle {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(PluginMessages.class.getName());

  /**
   * The translator to use for this resource bundle.
   */
  protected static final LazyResourceBundle translator = (LazyResourceBundle) I18nSupport.getTranslator();

  /**
   * The messages of the plugin, grouped by language.
   */
  public final Map<String, Map<String, String>> bundlesByLanguage = new ConcurrentHashMap<>();

  /**
   * Constructor.
   */
  public PluginMessages(){
    // Every supported language gets an empty map up front, so lookups by a supported language
    // never see null.
    for (String langKey: MultiLanguageResourceBundle.getSupportedLanguagesUnordered()) {
      bundlesByLanguage.put(langKey, new ConcurrentHashMap<>());
    }
  }

  /**
   * Load the translations from the i18n folder of the plugin.
   * @param pluginRootFolder The root folder of the plugin (base dir).
   */
  public void loadTranslations(File pluginRootFolder) {
    File i18nFolder = new File(pluginRootFolder, "i18n");
    // Without an i18n folder the plugin bundles stay empty and every lookup falls back to the
    // translator.
    if (i18nFolder.exists()) {
      try {
        for (String langKey: MultiLanguageResourceBundle.getSupportedLanguagesUnordered()) {
          Properties loadedBundle = TranslationFileBundle.loadTranslations(langKey, URLUtil.correct(i18nFolder));
          if (loadedBundle != null) {
            Map<String, String> langBundle = bundlesByLanguage.get(langKey);
            for(String key: loadedBundle.stringPropertyNames()) {
              // Repeated loads merge, and a later value replaces an earlier one for the same key.
              langBundle.put(key, loadedBundle.getProperty(key));
            }
          }
        }
      } catch (MalformedURLException e) {
        // A malformed folder URL silently stops loading the remaining languages; languages loaded
        // before keep their entries.
        return;
      }

    }
  }

  /**
   * First looks in the user-provided bundle, then in the default translator
   * bundle.
   * 
   * @return the message retrieved from the bundle based on the given key.
   */
  @Override
  public String getMessage(String key) {
    // When neither bundle has the key, the key itself is returned and a warning is logged.
    String message = key;
    String currentLanguage = translator.getUserLanguage();
    // The user language must be one of the languages filled in by the constructor; otherwise this
    // lookup throws NullPointerException.
    String translation = bundlesByLanguage.get(currentLanguage).get(key);
    if (translation != null) {
      message = translation;
    } else {
      if (translator.hasKey(key)) {
        message = translator.getString(key);
      } else {
        LOGGER.warn("Could not find translation for key: {}", key);
      }
    }
    return message;
  }

  /**
   * @return true if the given key has a message associated in one of the 2 bundles, false otherwise.
   */
  @Override
  public boolean hasMessage(String key) {
    String currentLanguage = translator.getUserLanguage();
    // Same precondition on the user language as in getMessage.
    return bundlesByLanguage.get(currentLanguage).containsKey(key) || translator.hasKey(key);
  }
}
