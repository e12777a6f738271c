package ro.dalvetec.ecss.persistance;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

/**
 * Marks instances which can be persisted on disk, either like a property
 * of the parent object, or as a separate file.
 */
public interface Persistable {
	
	/**
	 * @return true when the running document does not have to be saved when this instance is changed,
	 * because it will be saved in a dependent location. 
	 */
	public default boolean isExternal() {
		return false;
	}
	
	/**
	 * @return the external file used for storing this instance. 
	 */
	public default File getExternalLocation() {
		// Null by default, matching isExternal returning false. Instances stored in their own file
		// override both.
		return null;
	}
	
	/**
	 * Writes this instance to disk, if necessary. No action will be done when 
	 * this instance is not dirty, after the first succesfully call of this method.
	 * 
	 * @throws IOException
	 * @throws TransformerException
	 */
	public default void save() throws IOException, TransformerException {}
	
	/**
	 * Whether this instance has been changed since last saving. 
	 */
	public default boolean isDirty() {
		// Default instances never report changes, so callers that check this skip saving them.
		return false;
	}
}
