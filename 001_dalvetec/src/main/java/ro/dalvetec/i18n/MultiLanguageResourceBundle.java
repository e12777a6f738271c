package ro.dalvetec.i18n;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;

@SkipObfuscate(
		classes=SkipLevel.NOT_SPECIFIED, 
		fields=SkipLevel.NOT_SPECIFIED, 
		methods=SkipLevel.PUBLIC)
public class MultiLanguageResourceBundle implements Translator, LocaleProvider{
	private static final Logger logger = LoggerFactory.getLogger(MultiLanguageResourceBundle.class.getName());
	
	/**
	 * List of supported language names
	 */
	private static final ImmutableList<String> supportedLanguages = 
			ImmutableList.copyOf((List)StaticComponentsRegistry.get("SUPPORTED_LANGUAGES"));
	
	/**
	 * Sorted list of languages. The default is always the first
	 */
	private final List<String> languageOrder;
		
	/**
	 * The current user language. When not set the default language is used
	 */
	private static final ThreadLocal<String> userLanguage = new ThreadLocal<String>();
	
	/**
	 * User language to translator map
	 */
	private final Map<String, Translator> bundles;
	
	/**
	 * User language to java locale map
	 */
	private final Map<String, Locale> locales;
	
	/**
	 * The name of the default language
	 */
	private final String defaultLanguage;


	/**
	 * Constructor with the default language name and bundle for this language
	 * 
	 * @param langName
	 * @param defaultBundle
	 */
	public MultiLanguageResourceBundle(String langName, Translator defaultBundle){
		this.defaultLanguage = langName;
		this.languageOrder = orderLanguages(langName);
		Map<String, Translator> translatorsMap = new HashMap<String, Translator>();
		Map<String, Locale> localesMap = new HashMap<String, Locale>();
		// A language whose "Messages" bundle is missing is logged and left out of bundles.
		for (String languageName : supportedLanguages) {
			Locale locale = toLocale(languageName);
			localesMap.put(languageName, locale);
			try{
				translatorsMap.put(languageName, new ResourceBundleTranslator(ResourceBundle.getBundle("Messages", 
						locale, MultiLanguageResourceBundle.class.getClassLoader())));
			} catch (MissingResourceException e) {
				logger.warn("Cannot load resource bundle. The locale is:" + locale, e);
			}
		}
		// The given bundle replaces any loaded one for the default language. The default is added
		// even if it is not in the supported list.
		translatorsMap.put(langName, defaultBundle);
		localesMap.put(langName, toLocale(langName));
		
		// ImmutableMap.copyOf rejects null values, so a null defaultBundle fails here.
		bundles = ImmutableMap.copyOf(translatorsMap);
		locales = ImmutableMap.copyOf(localesMap);
	}
	
	/**
	 * Sort the supported languages, and place the current language at the beginning of the list
	 * 
	 * @param currentLanguage
	 * @return the copy of the sorted languages list
	 */
	private static ImmutableList<String> orderLanguages(String currentLanguage){
		List<String> orderedList = new ArrayList<String>(supportedLanguages);
		Collections.sort(orderedList);
		// The language is removed and then reinserted at 0, so it comes first even if it is not
		// supported. [fr-FR, en-US, de-DE] with "en-US" gives [en-US, de-DE, fr-FR].
		orderedList.remove(currentLanguage);
		orderedList.add(0, currentLanguage);
		return ImmutableList.copyOf(orderedList);
	}
	
	/**
	 * Converts from a language name to a Locale
	 * 
	 * @param lang en-US
	 * @return the Locale
	 */
	private static Locale toLocale(String lang){
		// Expects the "ll-CC" form: "en-US" gives language "en" and country "US". Names shorter
		// than three characters throw.
		String localeStr = lang.substring(0,2);
		String country = lang.substring(3);
		return new Locale(localeStr, country);
	}
	
	/**
	 * @see ro.dalvetec.i18n.Translator#getString(java.lang.String)
	 */
	@Override
	public String getString(String key) {
		return currentBundle().getString(key);
	}	
	
	/**
	 * Get bundle for the current user language
	 * 
	 * @return
	 */
	private Translator currentBundle(){
		String lang = userLanguage.get();
		// Using the default language
		if(lang == null){
			lang = defaultLanguage;
		}
		Translator bundle = bundles.get(lang);
		return bundle != null ? bundle : bundles.get(defaultLanguage);
	}

	@Override
	public boolean hasKey(String key) {
		return currentBundle().hasKey(key);
	}
	
	/**
	 * Sets the language for the current thread.
	 * 
	 * @param lang the language to be set for the current thread.
	 *             Language name format is en-US
	 */
	public static void setUserLanguage(String lang){
		// Trying to set the exact language
		if(supportedLanguages.contains(lang)){
			// Specified language is good
			userLanguage.set(lang);
		}else{			
			// Falling back to the language with the same lang code
			String fallbackLang = null;
			// Falls back on the first two characters. "fr-CA" picks the first supported "fr"
			// language in registration order. With no match, null resets to the default.
			if(lang != null && lang.length() >= 2){
				String local = lang.substring(0,2);
				for(String supportedLang : supportedLanguages){
					if(local.equals(supportedLang.substring(0,2))){
						fallbackLang = supportedLang;
						break;
					}
				}
			}
			userLanguage.set(fallbackLang);
		}
	}
	
	/**
	 * @see ro.dalvetec.i18n.LocaleProvider#getLocale()
	 */
	@Override
	public Locale getLocale() {
		return locales.get(getUserLanguage());
	}
	
	
	/**
	 * Return the current user language
	 * 
	 * @return language name	en-US
	 */
	public String getUserLanguage(){
		String lang = userLanguage.get();
		// Using the default language
		if(lang == null){
			lang = defaultLanguage;
		}
		return lang;
	}
	
	/**
	 * Get an orderedList of supported languages
	 * 
	 * @return list of supported languages, sorted alphabetically, and the default language is always first
	 */
	public static List<String> getSupportedLanguages(){
		// Returns the order of the registered instance, which may differ from this class's
		// default.
		return ((MultiLanguageResourceBundle)StaticComponentsRegistry.get("MESSAGE_BUNDLE_LOCALE_PROVIDER")).languageOrder;
	}
	
	/**
	 * Get an unordered list o supported languages
	 * 
	 * @return	list of supported languages, in the order in which they were registered 
	 */
	public static List<String> getSupportedLanguagesUnordered(){
		return supportedLanguages;
	}
	

}
