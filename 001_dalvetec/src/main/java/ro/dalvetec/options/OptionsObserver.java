package ro.dalvetec.options;

/**
 * Observer to be notified of changes in options.
 */
public interface OptionsObserver {

	/**
	 * Notifies the observer that an option has changed.
	 * 
	 * @param key
	 *          The option name.
	 * @param newValue
	 *          The new value of the changed option.
	 * @param removeKey
	 *          Whether the option key is removed.
	 */
	void notifyOptionChanged(String[] key, String newValue, boolean removeKey);
	
	/**
	 * Notification when options are reset
	 */
	void notifyOptionsReset();

	
}
