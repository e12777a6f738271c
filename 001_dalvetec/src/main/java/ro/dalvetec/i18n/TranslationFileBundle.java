package ro.dalvetec.i18n;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Resource bundle wrapper for translation files.
 *
 */
public class TranslationFileBundle implements Translator{
	private static final Logger logger = 
		LoggerFactory.getLogger(TranslationFileBundle.class.getName());
	/**
	 * Stores the already loaded translations
	 */
	private Properties translations = new Properties();
	
	/**
	 * Constructor
	 * 
	 * @param lang - the current language en-US
	 * @param bundleLocation - list of locations to translation files. The location 
	 *                  will be locations where I18N folder is present.
	 * 
	 */
	public TranslationFileBundle(String lang, URL[] bundleLocation){
		translations = loadTranslations(lang, bundleLocation);
	}
	

	/**
	 * @see ro.dalvetec.i18n.Translator#getString(java.lang.String)
	 */
	@Override
	public String getString(String key) {
		// A missing key returns the key itself, so this never returns null.
		String message = key;
		String val = translations.getProperty(key);
		if(val != null){
			message = val;
		}else if(isWarnOnMissing()){
			logger.warn("Could not find translation for key: " + key);
		}
		return message;
	}

	/**
	 * @see ro.dalvetec.i18n.Translator#hasKey(java.lang.String)
	 */
	@Override
	public boolean hasKey(String key) {
		return translations.containsKey(key);
	}
	
	/**
	 * Override to indicate if a warn message should be logged.
	 * 
	 * @return true by default
	 */
	public boolean isWarnOnMissing(){
		return true;
	}
	
	/**
	 * Load a translations from a folder.
	 * 
	 * @param lang - desired language
	 * @param bundleLocation
	 * @return		the Properties map with translated messages.
	 */
	public static Properties loadTranslations(
			String lang, URL... bundleLocation){
				
		// Never returns null; with no locations or files, the result is empty.
		Properties props = new Properties();
		
		if(bundleLocation != null){
			List<File> translationFiles = new ArrayList<File>();
			
			// Detect a folder with translation files
			for(int i = 0; i < bundleLocation.length; i++){
				// A directory URL ending in "/i18n", with or without a trailing slash, contributes
				// every "translation*.xml" file it holds.
				if(bundleLocation[i].toString().endsWith("/i18n/") || bundleLocation[i].toString().endsWith("/i18n")){
					File file = URLUtil.getCanonicalFileFromFileUrl(bundleLocation[i]);
					if(file != null && file.isDirectory()){											
						File[] files = file.listFiles(
								new FileFilter(){

									@Override
									public boolean accept(File pathname) {
										if(pathname.getName().startsWith("translation")	&&
											pathname.getName().endsWith(".xml")){
											return true;
										}
										
										return false;
									}
									
								});
						if(files != null){
							translationFiles.addAll(Arrays.asList(files));
						}
					}
				}
				
				// Check if there is a translation file
				String fileName = URLUtil.extractFileName(bundleLocation[i]);
				// A URL that names a translation file directly is also used, without an extension
				// check.
				if(fileName != null && fileName.startsWith("translation")){
					File file = URLUtil.getCanonicalFileFromFileUrl(bundleLocation[i]);
					translationFiles.add(file);
				}
			}
			
			boolean fallbackFound = false;
			String fallbackLanguage = null;
			String fallbackFilePath = null;
			for(int i = 0; i < translationFiles.size(); i++){
				File transFile = translationFiles.get(i);
				
				// Identify the correspondent language
				List<TranslationLanguage> languages;
				try {
					languages = TranslationFileParser.readLanguages(URLUtil.correct(transFile).toString());
					// Remember the first language found for fallback
					for(int k = 0; k < languages.size(); k++){
						// The first language of the first readable file is kept for the fallback.
						if(fallbackLanguage == null){
							fallbackLanguage = languages.get(k).getLocale();
							fallbackFilePath = transFile.getPath();
						}
						if(languages.get(k).getLocale().equals(lang)){
							// putAll merges all matching files, so later files override keys from
							// earlier ones.
							props.putAll(TranslationFileParser.loadTranslationsFromFile(lang, 
									URLUtil.correct(transFile).toString()));
							fallbackFound = true;
						}
					}
					
				
				} catch (MalformedURLException e) {
					logger.error(e.getMessage(), e);
				}
			}
			
			// No translation for the language was found. Load (some) translations for fallback.
			if(!fallbackFound){
				// With no translation files, the result stays empty.
				if(translationFiles.isEmpty()){
					if(logger.isDebugEnabled()){
						logger.debug("No translation files detected.");
					}
				}else{
					logger.warn("No translation match ... Fallback on: " + fallbackLanguage + 
							" from " + fallbackFilePath);
					// Loads the whole fallback language from the one file where it was first seen.
					props = TranslationFileParser.loadTranslationsFromFile(fallbackLanguage, 
							fallbackFilePath);
				}
			}
			
		}		
		
		return props;
	}
}
