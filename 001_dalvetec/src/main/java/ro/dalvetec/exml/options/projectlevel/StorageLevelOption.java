package ro.dalvetec.exml.options.projectlevel;

import ro.dalvetec.options.DefaultOptions;

/**
 * Descriptior of an option which can be saved either at the application level or
 * the project level.
 */
public class StorageLevelOption {
	/**
	 * Prefix used to indicate the options which define where other options
	 * can be saved.
	 */
	private static final String STORAGE_LEVEL_PREFIX = "storage.level.of.";

	/** The option key. */
	String key;

	/**
	 * The key for the option specifying whether the first option should
	 * be stored at the project level.
	 */
	String storageKey;

	/** I18n key for the label of an option which can be modified in the GUI. */
	String labelKey;

	/** Whether the storage level option is enabled by defaults. */
	boolean enabledByDefault;

	/**
	 * Constructor.
	 *
	 * @param key The name of the option.
	 * @param labelKey Label key for the GUI.
	 * @param enabledByDefault Whether the storage level option should be enabled by default.
	 */
	public StorageLevelOption(String key, String labelKey, boolean enabledByDefault) {
		this.key = key;
		// Derived storage key; for example, key "keys.context" gives
		// "storage.level.of.keys.context".
		this.storageKey = STORAGE_LEVEL_PREFIX + key;
		this.labelKey = labelKey;
		this.enabledByDefault = enabledByDefault;
	}

	/**
	 * Constructor when there is no default storage key builder to use.
	 *
	 * @param key The name of the option.
	 * @param storageKey The boolean controlling where the option is stored.
	 * @param labelKey Label key for the GUI.
	 * @param enabledByDefault Whether the storage level option should be enabled by default.
	 */
	public StorageLevelOption(String key, String storageKey, String labelKey, boolean enabledByDefault) {
		this.key = key;
		this.storageKey = storageKey;
		this.labelKey = labelKey;
		this.enabledByDefault = enabledByDefault;
	}

	public String getKey() {
		return key;
	}

	public String getStorageKey() {
		return storageKey;
	}

	/**
	 * @return The I18n label to use for the GUI.
	 */
	public String getLabelKey() {
		return labelKey;
	}

	/**
	 * @return Whether the storage level option is enabled by default.
	 */
	public boolean isEnabledByDefault() {
		return enabledByDefault;
	}

	/**
	 * Refresh the value of the main option in the global options object.
	 * This handles special cases, in which an additional action is needed
	 * beyond what can happen naturally when the options' storage level
	 * changes.
	 *
	 * @param globalOptions The options, when the value will be refreshed.
	 */
	public void refreshValue(DefaultOptions globalOptions) {
		// This runs after the storage flag has already changed, so the current flag gives the new
		// level and its negation gives the level the value was stored at before.
		boolean store = globalOptions.getBooleanProperty(storageKey);
		try {
			// Listeners stay off while the flag is flipped back and forth, so these temporary
			// changes neither trigger refreshValue again nor notify others.
			globalOptions.setEnableListeners(false);

			// Point back to the previous level so the read and the remove act on the copy stored
			// there.
			globalOptions.setBooleanProperty(storageKey, !store);

			Object value = globalOptions.getObject(key, Object.class);
			globalOptions.remove(key);

			// Restore the new level before writing, so the value lands where the flag now says.
			globalOptions.setBooleanProperty(storageKey, store);
			globalOptions.putObject(key, value);
		} finally {
			// Repeated so the flag and listeners end up restored even if reading, removing or
			// writing the value throws.
			globalOptions.setBooleanProperty(storageKey, store);
			globalOptions.setEnableListeners(true);
		}
	}
}
