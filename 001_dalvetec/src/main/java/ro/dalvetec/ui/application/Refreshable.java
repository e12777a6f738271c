package ro.dalvetec.ui.application;

/**
 * Component that can be refreshed.
 */
public interface Refreshable {
	
	/**
	 * Refresh the current component.
	 */
	void refresh();
}
