package ro.dalvetec.i18n;

import java.util.Locale;

/**
 * Locale provider with a fixed locale.
 */
public class FixedLocaleProvider implements LocaleProvider{

	/**
	 * The provided locale.
	 */
	private final Locale locale;
	
	/**
	 * Construct the locale provider with a specific locale. 
	 */
	public FixedLocaleProvider(Locale locale){
		// The locale is stored as given; a null value is not rejected and is returned as is.
		this.locale = locale;
	}
	
	/**
	 * @see ro.dalvetec.i18n.LocaleProvider#getLocale()
	 */
	@Override
	public Locale getLocale(){
		return locale;
	}
	
}
