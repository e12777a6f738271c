package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * Keys of the DITA Maps Manager actions.
 * 
 */
public interface MapsActionProvider {
	
	/**
	 * Insert map after a given target.
	 */
	public static final String ACTION_INSERT_AFTER = "DITA_MAPS_MANAGER_INSERT_AFTER_POP_UP";

	/**
	 * Insert map before a given target.
	 */
	public static final String ACTION_INSERT_BEFORE = "DITA_MAPS_MANAGER_INSERT_BEFORE_POP_UP";

	/**
	 * Append map a given target.
	 */
	public static final String ACTION_APPEND = "DITA_MAPS_MANAGER_APPEND_POP_UP";
	
	
	/**
	 * Default action.
	 */
	public static final String ACTION_POP_UP =  "DITA_MAPS_MANAGER_POP_UP";

	/**
	 * SharePoint pop-up action.
	 */
	public static final String ACTION_SHAREPOINT =  "DITA_MAPS_MANAGER_SHAREPOINT_POP_UP";
	
	/**
	 * Convert map.
	 */
	public static final String ACTION_CONVERT = "DITA_MAPS_MANAGER_CONVERT";
}
