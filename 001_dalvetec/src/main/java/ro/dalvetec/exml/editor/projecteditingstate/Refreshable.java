package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * The refresh interface.
 */
public interface Refreshable {
	
	/**
	 * Refresh the component. The update the state.
	 */
	public void refresh();
	
}
