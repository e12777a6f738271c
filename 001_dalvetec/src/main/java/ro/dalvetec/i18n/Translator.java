package ro.dalvetec.i18n;

/**
 * Provides access to statically defined string contents. Used for I18N.
 */
public interface Translator {
	
	/**
	 * Get the value of the key defined by <i>messageKey</i> from the message file.
	 *
	 * @param messageKey The message key whose value is needed.
	 * @return The value for the specified key.
	 */
	public String getString(String messageKey);
	
	/**
	 * Checks whether the key is defined
	 * 
	 * @param messageKey The message key.
	 * 
	 * @return true if the key has a value
	 */
	public boolean hasKey(String messageKey);

}
