package ro.dalvetec.options;

/**
 * A listener for value changed events.
 */
public interface ValueListener {
	
	/**
	 * Called with the value that changed.
	 */
	public void notifyChanged(Object value);
	
}
