package ro.dalvetec.i18n;

/**
 * A resource bundle wrapper that only loads the associated {@link MultiLanguageResourceBundle} 
 * on first need
 *
 */
public abstract class LazyResourceBundle implements Translator{

	/**
	 * Is the bundle loaded.
	 */
	private volatile boolean initialized;
	
	/**
	 * The multi language resource bundle.
	 */
	private MultiLanguageResourceBundle bundle;

	/**
	 * Load the bundle if it is not already loaded.
	 * @return Loaded bundle.
	 */
	private MultiLanguageResourceBundle loadBundle() {
		// Double-checked locking. initialized is volatile and written after bundle, so a thread
		// that reads true also sees the bundle. If createBundle throws, the next call retries.
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					MultiLanguageResourceBundle b = createBundle();
					this.bundle = b;
					initialized = true;
					return b;
				}
			}
		}
		return bundle;
	}
	
	/**
	 * Create the bundle.
	 * @return Created resource bundle.
	 */
	public abstract MultiLanguageResourceBundle createBundle();

	@Override
	public String getString(String key) {
		return loadBundle().getString(key);
	}

	@Override
	public boolean hasKey(String key) {
		return loadBundle().hasKey(key);
	}
	
	/**
	 * Wrapper for {@link MultiLanguageResourceBundle#getUserLanguage()}
	 * @return The current language.
	 */
	public String getUserLanguage(){
		return loadBundle().getUserLanguage();
	}

	/**
	 * An explicit hint to load the bundle.
	 */
	public void ensureInitialized() {
		loadBundle();
	}
    
    
}
