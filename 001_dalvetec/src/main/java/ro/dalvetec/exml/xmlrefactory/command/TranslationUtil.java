package ro.dalvetec.exml.xmlrefactory.command;

import java.net.URL;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslationFileBundle;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Utility for translations.
 */
public class TranslationUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TranslationUtil.class.getName());
  /**
   * Messages translator
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Constructs a default translator which just searches in the given resource.
   * 
   * @param resources The resources to load keys from.
   * 
   * @return The default translator.
   */
  public static Translator createTranslator(final URL[] resources) {
    Locale locale = I18nSupport.getLocale();
    String lang = locale != null ? locale.toString() : "";
    return new TranslationFileBundle(lang, resources) {
      @Override
      public boolean isWarnOnMissing() {
        // Missing keys stay quiet here, since translate() falls back to the application translator
        // for them.
        return false;
      }
    };
  }
  
  
  /**
   * Translate given message key.
   * 
   * @param translator The message translator.
   * @param key The message key.
   * 
   * @return The translated message.
   */
  public static String translate(
      final Translator translator, final String key) {
    String result = key;
    // Only text with the "${i18n(" marker is processed; null or plain text is returned unchanged.
    if (result != null && result.contains("${i18n(")) {
      // One-element array so the anonymous evaluator can record a miss in an effectively final
      // local.
      final boolean[] hasKey = new boolean[]{true};
      if (translator != null) {
        result = EditorVariables.replaceFunctions(
            result, 
            "${i18n(", ")}", 
            new EditorVariables.FunctionEvaluator() {
              @Override
              public String evaluate(String functionArgs) {
                // An unknown key is left as its own argument text and the miss is flagged, which
                // triggers the fallback pass.
                String translation = functionArgs;
                if (!translator.hasKey(functionArgs)) {
                  hasKey[0] = false;
                } else {
                  translation = translator.getString(functionArgs);
                }
                
                return translation;
              }
            }
         );
       }
       
       // If the given translator is missing or did not translate every key,
       // we search in the default resources for the translation. 
       if (result == null || result.equals(key) ||!hasKey[0]) {
         //only if we could not find the translation using the installed translator 
         //we try with the translator from the application. 
         result = EditorVariables.replaceFunctions(
             key, 
             "${i18n(", 
             ")}", 
             new EditorVariables.FunctionEvaluator() {
               @Override
               public String evaluate(String functionArgs) {
                 // The fallback runs over the original key, so every function is re-evaluated with
                 // the application translator, including ones the given translator resolved.
                 return TranslationUtil.translator.getString(functionArgs);
               }
           }
         );
         // A warning only when the fallback pass left the text identical to the key.
         if (result.equals(key)) {
           logger.warn("Could not find translation for key: " + key);
         }
       } 
    }
    return result;
  }
}
