package ro.dalvetec.ecss.dita.reference;

/**
 * Marks a component that can be refreshed.
 */
public interface ReferenceRefreshable {
	/**
	 * Refresh the component
	 */
	void refresh();
}
