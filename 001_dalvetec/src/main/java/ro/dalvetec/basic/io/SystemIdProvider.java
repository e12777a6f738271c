package ro.dalvetec.basic.io;

/**
 * System id provider. 
 */
public interface SystemIdProvider {
	
	/**
	 * This value can be used by editors that want to create a blank document.
	 */
	final String BLANK_DOCUMENT_SYSTEM_ID = "file://blank.xml";
	
	/**
	 * Get the system id associated
	 * @return The system id string or null if not available.
	 */
	public String getSystemId();
}
