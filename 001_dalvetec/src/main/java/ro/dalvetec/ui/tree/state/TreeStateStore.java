package ro.dalvetec.ui.tree.state;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.options.Options;

/**
 * Persisted storage for tree state configurations.
 */
public abstract class TreeStateStore  {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TreeStateStore.class.getName());

	/**
	 * The tree state configurations.
	 */
	protected final List<TreeStateInfo> states = new ArrayList<TreeStateInfo>();
	
	/**
	 * Constructor.
	 */
	protected TreeStateStore() {
		// Load the configuration.
		load();
	}
	
	public void save() {
		if (logger.isDebugEnabled()) {
			logger.debug("Save configuration " + states);
		}
		// Nulls are removed before writing, so the stored array has none.
		Iterator<TreeStateInfo> it = states.iterator();
		while (it.hasNext()) {
			TreeStateInfo treeStateInfo = it.next();
			if (treeStateInfo == null) {
				it.remove();
			}
		}
		Options.getInstance().setObjectArrayProperty(
				getPropertyKey(), 
				states.toArray(new TreeStateInfo[0]));
	}
	
	/**
	 * The property key that must be used.
	 * 
	 * @return The property key.
	 */
	protected abstract String getPropertyKey();
	
	/**
	 * Load the state configuration.
	 */
	private void load() {
		// Runs from the superclass constructor, so getPropertyKey is called before subclass fields
		// are initialised and must not depend on them. Null entries are dropped.
		TreeStateInfo[] marks = (TreeStateInfo[])Options.getInstance().getObjectArrayProperty(
				getPropertyKey(),
				TreeStateInfo.class);
		states.clear(); 
		for (int i = 0; i < marks.length; i++) {
			if (marks[i] != null) {
				states.add(marks[i]);
			}
		}
		if (logger.isDebugEnabled()) {			
			logger.debug("Loaded configuration " + states);
		}
	}
		
	/**
	 * Obtain information on the status of the tree from the given URL.
	 * 
	 * @param systemID the systemID
	 * @return The tree status information or <code>null</code> if nothing was found.
	 */
	public TreeStateInfo getStateInfo(URL systemID){
		// The first entry with an equal systemID wins.
		for (int i = 0; i < states.size(); i++) {
			TreeStateInfo stateInfo = states.get(i);			
			// Compare the URLs
			if(Equaler.verifyEquals(stateInfo.getSystemID(), systemID)){
				return stateInfo;
			}
		}
		
		// Nothing found.
		return null;
	}

	/**
	 * Add/replace state information for a particular location.
	 * 
	 * @param stateInfo the stateInfo
	 */
	public void addStateInfo(TreeStateInfo stateInfo) {			
		// The new entry goes first, so the list runs from the most recent. Entries with the same
		// systemID are dropped, and so are entries at index getMaxSize() or later, counted before
		// insertion. Example: with a maximum of 3 and states A B C D, adding E removes D and gives
		// E A B C.
		int index=0;
		// The states to be removed
		List<TreeStateInfo> statesToRemove = new ArrayList<TreeStateInfo>();
				
		TreeStateInfo currentStateInfo;
		for( int i=0; i<states.size(); i++ ) {
			currentStateInfo = states.get(i);
			
			if(currentStateInfo == null || Equaler.verifyEquals(currentStateInfo.getSystemID(), stateInfo.getSystemID())){
				// If it's the same SystemID
				statesToRemove.add(currentStateInfo);
			}else if(index >= getMaxSize()){
				// If it's an old StateInfo
				statesToRemove.add(currentStateInfo);
			}
			index++;
		}
		
		states.removeAll(statesToRemove);
		states.add(0, stateInfo);
	}

	/**
	 * Gets the maximum size of states.
	 * 
	 * @return The maximum size of states.
	 */
	protected abstract int getMaxSize();
	
	/**
	 * Clear the state store.
	 */
	public void clear() {
		states.clear();
	}
}
