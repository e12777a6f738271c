package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.persistance.ClassPathSettings;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.TranslationFileBundle;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Object that knows to translate arbitrary text.
 *
 */
public interface Translator {
  /**
   * The logger.
   */
  public static final Logger LOG = LoggerFactory.getLogger(Translator.class);
  /**
   * Translate the given untranslated test.
   * @param untranslatedText the untranslated text.
   * @param textResolver alternate means to get a translation.
   * @return the transated text.
   */
  String translate(String untranslatedText, TextResolver textResolver);

  /**
   * Create a translator that uses the translations stored in the given properties object.
   * @param translations mapping from untranslated text to translated one.
   * @return a translator built using the given properties.
   */
  public static Translator fromProperties(Properties translations) {
    // Each ${i18n(key)} key is looked up in the properties. A missing key goes to the resolver, or
    // becomes an empty string when there is no resolver.
    return (untranslatedText, resolver) -> EditorVariables.replaceFunctions(untranslatedText,
        "${i18n(",
        ")}",
        key -> {
          String result = translations.getProperty(key);
          if (result == null) {
            result = resolver != null ? resolver.resolve(key) : "";
          }
          return result;
        });
  }

  /**
   * Loads the translation bundle for the current locale from the classpath of the given framework.
   *
   * @param framework The framework.
   * @return The translation bundle.
   */
  public static Properties loadTranslationBundle(DocumentTypePO framework) {
    // The locale is read at load time. A later locale change needs a new bundle.
    Locale locale = I18nSupport.getLocale();
    if(LOG.isDebugEnabled()) {
      LOG.debug("Getting translation bundle for locale:"+locale + "for framework:"+framework.getDescription());
    }
    URL[] urls = null;
    ClassPathSettings classPath = framework.getClasspath();
    // Without a classpath, null URLs are passed to the loader.
    if (classPath != null) {
      urls = classPath.getURLs();
    }
    return TranslationFileBundle.loadTranslations(locale.toString(), urls);
  }
  
  /**
   * Create a translator source for the provided framework.
   *
   * @param framework the framework
   * @return the translator source
   */
  public static Translator forDocumentType(DocumentTypePO framework) {
    // Loads the bundle again on every call.
    return Translator.fromProperties(Translator.loadTranslationBundle(framework));
  }
}
