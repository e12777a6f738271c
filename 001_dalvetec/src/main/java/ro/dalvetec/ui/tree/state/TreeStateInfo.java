package ro.dalvetec.ui.tree.state;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Status information on a tree.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class TreeStateInfo implements PersistentObject   {
  
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TreeStateInfo.class.getName());
	
	/**
	 * The systemID	of the opened file.
	 */
	private URL systemID;

	/**
	 * The current path of selected nodes.
	 */
	private SerializableList<Integer> currentSelectionPath;
	
	/**
	 * The expand paths.
	 */
	private SerializableList<SerializableList<Integer>> expandedPaths;
	
	/**
	 * Constructor.
	 * 
	 * @param systemID The systemID of the opened file.
	 * @param selectionPath The selection path.
	 * @param expandedPaths The expanded path. 
	 */
	public TreeStateInfo(URL systemID, SerializableList<Integer> selectionPath, SerializableList<SerializableList<Integer>> expandedPaths) {
		this.systemID = systemID;
		// The selection goes into a new list, while expandedPaths is kept exactly as given.
		this.currentSelectionPath = new SerializableList<Integer>(selectionPath);
		this.expandedPaths = expandedPaths;
	}
	
	/**
	 * Constructor used by the serializer.
	 */
	public TreeStateInfo() {
	}	
	
	/**
	 * Returns the systemID of the opened file.
	 *  
	 * @return The systemID.
	 */
	public URL getSystemID() {
		return systemID;
	}
	
	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		
		// An instance built by the no-argument constructor fails here until systemID is set.
		if(systemID == null) {
			throw new InvalidPersistentObjException("Missing system ID in the mark location.");
		}
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		TreeStateInfo clone = null;
		
		try {
			clone = (TreeStateInfo)super.clone();
			
			if(currentSelectionPath != null) {
				// Each list is cloned only when present, so an instance with null lists still
				// clones.
				clone.currentSelectionPath = (SerializableList<Integer>)currentSelectionPath.clone();
			}
			if(expandedPaths != null) {
				clone.expandedPaths = (SerializableList<SerializableList<Integer>>)expandedPaths.clone();
			}
		} catch (CloneNotSupportedException e) {
			// If cloning fails, the error is logged and null is returned.
			logger.error(e.getMessage(), e);
		}
		
		return clone;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		// The store logs its states through toString, so passwords in the URL are filtered.
		// String.valueOf turns a null systemID into "null".
		return "Opened file: " + URLUtil.filterPasswords(String.valueOf(systemID));
	}

	/**
	 * Get the current selected path.
	 * @return the current selected path.
	 */
	public SerializableList<Integer> getCurrentSelectionPath() {
		return currentSelectionPath;
	}

	/**
	 * Get the expand paths.
	 * @return the expand paths.
	 */
	public SerializableList<SerializableList<Integer>> getExpandedPaths() {
		return expandedPaths;
	}
}
