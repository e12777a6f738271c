package ro.dalvetec.exml.editor.completion;

/**
 * Listener for selection and editing changes.
 */
public interface CompletionListener {
	/**
	 * Called when the selection changes.
	 */
	public void onSelectionChanged(boolean adjusting);
	
	/**
	 * Called when the text value is modified.
	 */
	public void onEditingChanged(boolean documentChange);
}
