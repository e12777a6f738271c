package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.validate.scanners.markup.MarkupType;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Global opions for Schematron markup dependent schema validator. 
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE, 
		classes = SkipLevel.PRIVATE)
public class MDSchematronValidatorOptionsPO implements PersistentObject {
	
	/**
	 * Logger for logging
	 */
	private static final Logger logger = LoggerFactory.getLogger(MDSchematronValidatorOptionsPO.class.getName());
	
	/**
	 * Schematron validators options.
	 */
	private SerializableLinkedHashMap<String, MDSchematronValidatorTypeOptionsPO> mdValidatorOptions = new SerializableLinkedHashMap<String, MDSchematronValidatorTypeOptionsPO>();
	
	/**
	 * Constructor
	 */
	public MDSchematronValidatorOptionsPO() {}
	
	/**
	 * Constructor
	 * 
	 * @param addDefaults True if should add defaults for MarkupType: HTML, DITA
	 */
	public MDSchematronValidatorOptionsPO(boolean addDefaults) {
		if(addDefaults) {
			// The defaults enable validation for HTML and DITA, both with an empty Schematron
			// path, which getSchematronPath also returns for a null path.
			mdValidatorOptions.put(MarkupType.HTML.getKey(), new MDSchematronValidatorTypeOptionsPO(true, ""));
			mdValidatorOptions.put(MarkupType.DITA.getKey(), new MDSchematronValidatorTypeOptionsPO(true, ""));
		}
	}

	/**
	 * Add combination of markup type and schematron path.
	 * 
	 * @param markupType The markup type: HTML, DITA etc.
	 * @param validatorTypeOptions The validation options:  enabled or disabled and schematron path.
	 */
	public void addValidatorTypeOptions(MarkupType markupType, MDSchematronValidatorTypeOptionsPO validatorTypeOptions) {
		// Entries are keyed by markupType.getKey(), so adding options for a type that is already
		// present replaces the earlier entry.
		mdValidatorOptions.put(markupType.getKey(), validatorTypeOptions);
	}
	
	/**
	 * Get the validation options by type.
	 *  
	 * @param markupType The markup type: HTML, DITA etc.
	 * @return The options.
	 */
	public MDSchematronValidatorTypeOptionsPO getValidatorTypeOptions(MarkupType markupType) {
		// Returns null for a markup type that was never added; the no-argument constructor leaves
		// the map empty, so even HTML and DITA give null there.
		return mdValidatorOptions.get(markupType.getKey());
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException { }

	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		MDSchematronValidatorOptionsPO currentClone = null;
	
		try{	
			currentClone = (MDSchematronValidatorOptionsPO)super.clone();
			if(currentClone != null && mdValidatorOptions != null){
				
				// The map itself is cloned so that entries added or replaced on the copy do not
				// appear in this object.
				currentClone.mdValidatorOptions = (SerializableLinkedHashMap<String, MDSchematronValidatorTypeOptionsPO>)mdValidatorOptions.clone();
			}
			
		}catch(CloneNotSupportedException ex){
			// On failure the error is logged and null is returned.
			logger.error(ex.getMessage(), ex);
		}
		return currentClone;
	}
}
