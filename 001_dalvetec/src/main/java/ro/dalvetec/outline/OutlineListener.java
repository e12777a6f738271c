package ro.dalvetec.outline;

/**
 * onUpdateState also carries whether the change concerns the selection.
 */
public interface OutlineListener {
	
	/**
	 * Notify when current tokens should be updated.
	 */
	void onChanged();
	
	/**
	 * Notify when current tokens should be updated.
	 * @param selectedChange Selected change flag.
	 */
	void onUpdateState(boolean selectedChange);

}
