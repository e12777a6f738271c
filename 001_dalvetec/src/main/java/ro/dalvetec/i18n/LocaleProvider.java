package ro.dalvetec.i18n;

import java.util.Locale;

/**
 * Provides the application locale.
 */
public interface LocaleProvider {
	
	/**
	 * Get the Java Locale object.
	 */
	public Locale getLocale();

}
