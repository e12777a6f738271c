package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Schematron settings for one markup type, made of an enabled flag and a Schematron file path.
 * MDSchematronValidatorOptionsPO stores these as values keyed by markup type.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, 
methods = SkipLevel.PRIVATE, 
classes = SkipLevel.PRIVATE)
public class MDSchematronValidatorTypeOptionsPO implements PersistentObject {
	/**
	 * Logger for logging
	 */
	private static final Logger logger = LoggerFactory.getLogger(MDSchematronValidatorTypeOptionsPO.class.getName());
	
	/**
	 * Enable or not the support for MD Schematron validation
	 */
	private boolean isValidationEnable = false;
	
	/**
	 * The given Schematron file path
	 */
	private String schematronPath;
	
	/**
	 * Constructor
	 */
	public MDSchematronValidatorTypeOptionsPO()	{
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param isValidationEnable Enable schematron support or not.
	 * @param schematronPath Schematron file path.
	 */
	public MDSchematronValidatorTypeOptionsPO(boolean isValidationEnable, String schematronPath)	{
		super();
		this.isValidationEnable = isValidationEnable;
		// The path may be null here; getSchematronPath turns a null path into an empty string.
		this.schematronPath = schematronPath;
	}
	
	/**
	 * @return <tt>true<tt> if the Schematron support is enabled otherwise <tt>false</tt>
	 */
	public boolean isValidationEnable() {
		return isValidationEnable;
	}
	
	/**
	 * @return The given Schematron file path
	 */
	public String getSchematronPath() {
		// A null path is reported as "", so this getter never returns null even though the
		// constructor and setter accept null.
		return schematronPath != null ? schematronPath : "";
	}
	
	/**
	 * Enable or not the Schematron support
	 * 
	 * @param isValidationEnable <tt>true<tt> if the Schematron support is enabled
	 */
	public void setValidationEnable(boolean isValidationEnable) {
		this.isValidationEnable = isValidationEnable;
	}
	
	/**
	 * Sets the given Schematron file path
	 * 
	 * @param schematronPath The path to set.
	 */
	public void setSchematronPath(String schematronPath) {
		this.schematronPath = schematronPath;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		
	}
	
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
		Object clone = null;
		
		try {
			// A shallow copy is enough because the fields are a boolean and a String.
			clone = super.clone();
		}
		catch ( CloneNotSupportedException cse ) {
			logger.error(cse.getMessage(), cse);
		}
		
		return clone;
	}
}
