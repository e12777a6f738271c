/*
 * Holds one persistent entry that names a context-menu item to drop by its render name, plus a
 * list of integer targets. checkValid requires only a non-null render name, so null targets still
 * pass. clone starts from a field-by-field copy from super.clone() and then replaces the copy's
 * targets with the result of targets.clone(). getNotPersistentFieldNames returns null rather than
 * an array of names. targets is public, so callers can read or replace it without the accessors.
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
 * Remove item from context menu
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ContextRemoveItemPO implements PersistentObject, AuthorCCSource{
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ContextRemoveItemPO.class.getName());
	
	/**
	 * Render name
	 */
	@PersistentObjectField(hasEditorVariables = false, isIDTypeVariables=true)
	private String renderName = null;

	
	/**
	 * The targets.
	 */
	public SerializableList<Integer> targets;

	
	
	
	/**
	 * @param renderName The render name.
	 * @param targets The targets.
	 */
	public ContextRemoveItemPO(String renderName, SerializableList<Integer> targets) {
		this.renderName = renderName;
		this.targets = targets;
	}
	
	
	public ContextRemoveItemPO() {
		
	}

	
	/**
	 * @return The targets.
	 */
	 public SerializableList<Integer> getTargets() {
		return targets;
	}	


	/**
	 * @param renderName The render name.
	 */
	public void setRenderName(String renderName) {
		this.renderName = renderName;
	}


	/**
	 * @return The render name.
	 */
	public String getRenderName() {
		return renderName;
	}

	/**
	 * @param targets The targets.
	 */
	public void setTargets(SerializableList<Integer> targets) {
		this.targets = targets;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException
	{
		if(renderName == null){
			// Only renderName is checked; an entry with null or empty targets is accepted.
			throw new InvalidPersistentObjException("Null render name for remove item.");
		}
	}
	
	
	/**
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		ContextRemoveItemPO po = null;
		try {
			// super.clone() copies fields one by one, so until the next step the copy and this
			// object refer to the same targets list.
			po = (ContextRemoveItemPO)super.clone();
			// A null targets list stays null in the copy.
			if(targets != null){
				po.targets = (SerializableList<Integer>)targets.clone();
			}
		} catch (CloneNotSupportedException e) {
			// po is still null here, so after logging the method returns null.
			logger.error(e.getMessage(), e);
		}
		return po;
	}
	
	
	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames()
	{
		return null;
	}
	
	
	@Override
	public String toString() {
		
		// A null render name appears as the text "null".
		return "RemoveContextItem "+renderName;
	}
}
