package ro.dalvetec.exml.project.actions;

/**
 * Action availability interface.
 */
public interface ActionAvailability {
	
	/**
	 * Checks if current action is applicable.
	 * 
	 * @param flags Composition of flags indicating what has been selected in the project tree
	 * @return <code>true</code> if applicable, <code>false</code> otherwise.
	 */
	public boolean isApplicable(final int flags);
	
	/**
	 * Called with the new flags. Does nothing by default.
	 * 
	 * @param flags The new flags.
	 */
	public default void onStateChanged(final int flags) {}
}
