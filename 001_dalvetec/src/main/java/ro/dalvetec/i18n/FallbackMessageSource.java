package ro.dalvetec.i18n;

import java.util.Properties;

/**
 * A fallback message source
 */
public class FallbackMessageSource implements Translator{
	
	/**
	 * Properties map with messages
	 */
	Properties properties;
	
	/**
	 * The fallback message source
	 */
	Translator fallback;
	
	/**
	 * Constructor 
	 */
	public FallbackMessageSource(Properties fallbackProperties, Translator fallback){
		this.properties = fallbackProperties;
		this.fallback = fallback;
	}

	/**
	 * Get the value of the key defined by <i>key</i> from the properties.
	 *
	 * @param key The message key whose value is needed.
	 * @return The value for the specified key. If the properties do not define it,
	 *         the value from the fallback message source is returned.
	 */
	@Override
	public String getString(String key) {
		// A value defined locally always wins. fallback is consulted only for missing keys, so it
		// must be non-null whenever a key can be absent.
		String val = properties.getProperty(key);
		if(val == null){
			val = fallback.getString(key);
		}
		return val;
	}
	
	/**
	 * Checks whether the key is defined
	 * 
	 * @param key The message key.
	 * 
	 * @return true if the key has a value
	 */
	@Override
	public boolean hasKey(String key) {
		// The key counts as defined if either this source or the fallback defines it.
		boolean hasKey = properties.getProperty(key) != null;
		if(!hasKey){
			hasKey = fallback.hasKey(key);
		}
		return hasKey;
		
	}
}
