/*
 * A persistent entry of a contextual menu: the ID of an action, an alias, an optional ID of
 * another item it replaces, and a list of integer selection targets. It also holds the namespace
 * of a replaced element and two flags about using the replaced element's name and showing the item
 * only where the element is allowed. checkValid rejects only a null action ID. clone gives the
 * copy its own targets list, while the strings and flags are copied with the object.
 */
package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * The menu item for contextual menu. 
 *
 */
@SkipObfuscate (classes = SkipLevel.PRIVATE,
                fields = SkipLevel.PRIVATE,
                methods = SkipLevel.PRIVATE)
public class ContextItemPO implements PersistentObject, AuthorCCSource{
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ContextItemPO.class.getName()); 
	/**
	 * The action id. 
	 */
	@PersistentObjectField(hasEditorVariables=false, isIDTypeVariables=true)
	private String actionID= null;
	
	/**
	 * The alias.
	 */
	@PersistentObjectField(hasEditorVariables=false)
	private String alias= null;
	
	/**
	 * The replacement for.
	 */
	@PersistentObjectField(hasEditorVariables=false)
	private String replacementFor= null;
	
	/**
	 * The list of integer values for selection target.
	 */
	public SerializableList<Integer> targets;
	
    // Namespace paired with the replaced-element settings; only its accessors read or write it.
    @PersistentObjectField(hasEditorVariables=false)
    private String replacedElementNs= null;
   
   @PersistentObjectField(hasEditorVariables=false)
   private boolean displayOnlyWhenElementAllowed= false;
   
   @PersistentObjectField(hasEditorVariables=false)
   private boolean useReplaceElementName= false;
   
	
	// Leaves replacementFor and replacedElementNs null and both flags false. The targets list is
	// stored as given, without a copy.
	public ContextItemPO(String actionID, String alias, SerializableList<Integer> targets) {
		this.actionID= actionID;
		this.alias= alias;
		this.targets= targets;
	}

	public ContextItemPO(){

	}
	
	public String getActionID() {
		return actionID;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public String getReplacementFor() {
		return replacementFor;
	}

	public SerializableList<Integer> getTargets() {
		return targets;
	}
	
	public void setActionID(String actionID) {
		this.actionID= actionID;
	}

	public void setAlias(String alias) {
		this.alias= alias;
	}

	public void setReplacementFor(String id) {
		// An empty ID is stored as null, so "" and null mean the same thing; an ID made only of
		// spaces, such as " ", is kept.
		if (id != null && !id.isEmpty()) {
			this.replacementFor = id;
		} else {
			this.replacementFor = null;
		}
	}
	
   public void setDisplayOnlyWhenElementAllowed(boolean displayOnlyWhenElementAllowed) {
      this.displayOnlyWhenElementAllowed = displayOnlyWhenElementAllowed;
   }
   
   public boolean isDisplayOnlyWhenElementAllowed() {
      return displayOnlyWhenElementAllowed;
   }
	
	public void setTargets(SerializableList<Integer> targets) {
		this.targets = targets;
	}

	public void checkValid() throws InvalidPersistentObjException {
		// Only null is rejected; an empty action ID passes, unlike the blank-href check in
		// CSSDescriptorPO.
		if(actionID == null){
			throw new InvalidPersistentObjException("Null action ID for context item.");
		}
	}

	// After super.clone, the targets list is cloned so the copy's list can change without
	// affecting the original. If super.clone throws, the error is logged and null is returned.
	public Object clone() {
		ContextItemPO cloned= null;
		try {
			cloned= (ContextItemPO)super.clone();
			if (targets != null) {
				cloned.targets= (SerializableList<Integer>)targets.clone();
			}
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}

		return cloned;
	}

	public String[] getNotPersistentFieldNames() {
		// Returns null rather than an empty array.
		return null;
	}

	public void setUseReplaceElementName(boolean useReplaceElementName) {
	  this.useReplaceElementName = useReplaceElementName;
	}
	
	public boolean isUseReplaceElementName() {
	  return useReplaceElementName;
	}
	
   public void setReplacedElementNs(String replacedElementNs) {
       this.replacedElementNs = replacedElementNs;
    }
   
   public String getReplacedElementNs() {
      return replacedElementNs;
   }
   
}
