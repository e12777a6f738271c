/*
 * Holds one language found in a translation file: display name, locale code, locale description
 * and source file path. TranslationFileParser.readLanguages builds these, and for DITA-style val
 * elements it fills all three text fields with the same lang value. Only the name and locale
 * fields are final.
 */
package ro.dalvetec.i18n;

/**
 * Models a language available in the translation bundles.
 *
 */
public class TranslationLanguage {
	
	private final String languageName;
	private final String locale;
	private String localeDescription;
	private String filePath;

	public TranslationLanguage(String languageName, String locale,
			String localeDescription, String filePath) {
		super();
		this.languageName = languageName;
		this.locale = locale;
		this.localeDescription = localeDescription;
		this.filePath = filePath;
	}

	public String getLanguageName() {
		return languageName;
	}

	public String getLocale() {
		return locale;
	}

	public String getLocaleDescription() {
		return localeDescription;
	}

	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * String representation for display.
	 */
	@Override
	public String toString(){
		return "Translation language name:" + languageName + " locale " + locale;
	}
	


}
