package ro.dalvetec.exml.editor.validate;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Describe one unit to be used for validation.<br>
 * A validation unit will be used for validation an application file. <br>
 * The validation unit contains the validation engine and the optional validation schema.<br>
 * The file that is validated is called the 'current file' here.<br>
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ValidationUnit implements PersistentObject {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger =
		LoggerFactory.getLogger(ValidationUnit.class.getName());
	
	/**
	 * Default engine
	 */
	public static final String DEFAULT_ENGINE = "<Default engine>";

	/**
	 * Xerces validation engine
	 */
	public static final String XERCES_ENGINE = "Xerces";

	/**
	 * DITA validation.
	 */
	public static final String DITA_ENGINE = "DITA Validation";
	
	/**
	 * DITA map validation and completeness check
	 */
	public static final String DITA_MAP_ENGINE = "DITA Map Validation and Completeness Check";
	
	/**
	 * DITA-OT project validation and completeness check
	 */
	public static final String DITA_PROJECT_ENGINE = "DITA-OT Project Validation and Completeness Check";
	
	/**
	 * Table layout validation. 
	 */
	public static final String TABLE_LAYOUT_VALIDATION_ENGINE = "Table Layout Validation";

	/**
	 * ANT validation engine
	 */
	public static final String ANT_ENGINE = "ANT Validator";

	/**
	 * JSON Schema validation engine.
	 */
	public static final String JSON_SCHEMA_ENGINE = "JSON Schema Validator";
	
	/**
	 * JSON Schematron validation engine.
	 */
	public static final String JSON_SCHEMATRON_ENGINE = "JSON Schematron Validator";

	/**
	 * HTML/5 validator engine.
	 */
	public static final String HTML_ENGINE = "W3C HTML Validator";

	/**
	 * XHTML validator engine.
	 */
	public static final String XHTML_ENGINE = "W3C XHTML Validator";

	/**
	 * HTML/Schematron validator engine.
	 */
	public static final String HTML_SCHEMATRON_ENGINE = "HTML Schematron Validator";
	
	/** Validation type **/
	private ValidationUnitType validationType;
	
	/**
	 * URL
	 */
	@PersistentObjectField(hasEditorVariables = true)
	private String url;

	/**
	 * Validation engine
	 */
	private ValidationEngine validationEngine;

	/**
	 * <code>true</code> if the unit is used for automatic validation.
	 */
  private boolean allowAutomaticValidation;

  /**
   * Optional extensions.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String[] extensions;
  
  /** Schema object **/
  private ValidationUnitSchema validationSchema;
  
  /** Advanced settings **/
  private ValidationUnitAdvancedSettingsPO validationAdvancedSettings;
	/**
	 * Constructs a validation unit.
	 * 
	 * @param url The URL of the application file to validate.
	 * @param validationEngine The validation engine.
	 * @param allowAutomaticValidation if it will be used for automatic validation or not.
	 * @param extensions Optional extensions.
	 * @param validationType The validation type.
   * @param validationSchema The schema object containing
   * filename, type etc. of the validation unit.
	 */
	public ValidationUnit(String url,
						  ValidationEngine validationEngine,
						  boolean allowAutomaticValidation,
						  String[] extensions,
						  ValidationUnitType validationType,
						  ValidationUnitSchema validationSchema) {
		// The array is stored by reference, so later changes the caller makes to it also change
		// this unit and its hash code.
		this.url = url;
		this.validationEngine = validationEngine;
		this.allowAutomaticValidation = allowAutomaticValidation;
		this.extensions = extensions;
		this.validationType = validationType;    
    this.validationSchema = validationSchema;
	}
	
  /**
   * Get the type of the schema document used to validate.
   * 
   * @return Type
   */
  public ValidationUnitType getValidationType() {
    return validationType;
  }

  /**
   * Get the schema document used to validate (optional).
   * 
   * @return Schema
   */
  public ValidationUnitSchema getValidationSchema() {
    return validationSchema;
  }

	/**
	 * Constructs a validation unit.<br>
	 * Used for restoring persistent content.
	 */
	public ValidationUnit() {
		//Nothing
	}

	/**
	 * @return true if the unit will validates the current file for automatic validation.
	 */
	public boolean allowAutomaticValidation() {
		return allowAutomaticValidation;
	}

	/**
	 * @param allowAutomaticValidation if it will be used for automatic validation or not.
	 */
	public void setAllowAutomaticValidation(boolean allowAutomaticValidation) {
		this.allowAutomaticValidation = allowAutomaticValidation;
	}

	/**
	 * @return the validation engine
	 */
	public ValidationEngine getValidationEngine() {
		return validationEngine;
	}

	/**
	 * Set the validation engine.
	 * 
	 * @param validationEngine The validation engine.
	 * 
	 * @see #setUrl(String)
	 */
	public void setValidationEngine(ValidationEngine validationEngine) {
		this.validationEngine = validationEngine;
	}

	/**
   * Get the URL of the application file to validate
   * (mandatory property).
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Set the URL of the application file to validate
	 * (mandatory property).
	 * 
	 * @param url The URL of the application file to validate.
	 * 
	 * @see #getUrl()
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Check if this unit is valid
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		// Checks run in this order and only the first missing value is reported. Extensions,
		// schema and advanced settings are optional and are not checked.
		if (url == null) {
			throw new InvalidPersistentObjException("Invalid URL in validation unit.");
		} else if (validationEngine == null) {
			throw new InvalidPersistentObjException("Invalid engine in validation unit.");
		} else if (validationType == null) { 
			throw new InvalidPersistentObjException("Invalid validation type.");
		}
	}

	/** 
	 * @return Hash code
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same seven fields as equals, so equal units hash alike. Arrays.hashCode hashes
		// the extension contents, not the array identity.
		int hash = 7; 
		hash = 31 * hash + (null == url ? 0 : url.hashCode()); 
		hash = 31 * hash + (Boolean.valueOf(allowAutomaticValidation)).hashCode(); 
		hash = 31 * hash + (null == validationEngine ? 0 : validationEngine.hashCode()); 
		hash = 31 * hash + (null == extensions ? 0 : Arrays.hashCode(extensions)); 
		hash = 31 * hash + (null == validationType ? 0 : validationType.hashCode()); 
		hash = 31 * hash + (null == validationSchema ? 0 : validationSchema.hashCode());
		hash = 31 * hash + (null == validationAdvancedSettings ? 0 : validationAdvancedSettings.hashCode());
		return hash;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean eq = obj instanceof ValidationUnit;
		if (eq) {
			ValidationUnit vu = (ValidationUnit) obj;
			// Calls equals directly on this unit's url and engine, so both must be non-null, as
			// checkValid requires. A null url or engine on the other unit gives false. The
			// remaining fields may be null on either side.
			eq = url.equals(vu.url)
			&& validationEngine.equals(vu.validationEngine) 
			&& allowAutomaticValidation == vu.allowAutomaticValidation
			&& ro.dalvetec.basic.util.Equaler.verifyArrayEquals(extensions, vu.extensions) 
			&& ro.dalvetec.basic.util.Equaler.verifyEquals(validationType, vu.validationType)
			&& ro.dalvetec.basic.util.Equaler.verifyEquals(validationSchema, vu.validationSchema)
			&& ro.dalvetec.basic.util.Equaler.verifyEquals(validationAdvancedSettings, vu.validationAdvancedSettings);
		}
		return eq;
	}

	/**
	 * Clones this validation unit, including its extensions, engine,
	 * type, schema and advanced settings.
	 * @return A clone of this object.
	 */
	@Override
	public Object clone() {
		// Stays null if super.clone() fails. The error is only logged, so callers can receive
		// null.
		ValidationUnit clone = null;
		try {
			// The shallow copy shares every reference. The steps below replace each non-null
			// mutable member with its own copy, so editing the clone leaves the original
			// unchanged.
			clone = (ValidationUnit) super.clone();
			if(extensions != null) {
				// The strings are immutable, so copying the array is enough to make the extensions
				// independent.
				clone.extensions = extensions.clone();
			}
			if(validationEngine != null) {
			  clone.validationEngine = (ValidationEngine ) validationEngine.clone();
			}
			if (validationType != null) {
				clone.validationType = (ValidationUnitType)validationType.clone();
			}
			if (validationSchema != null) {
				clone.validationSchema = (ValidationUnitSchema)validationSchema.clone();
			}
			if (validationAdvancedSettings != null) {
				clone.validationAdvancedSettings = (ValidationUnitAdvancedSettingsPO) validationAdvancedSettings.clone();
			}
		} catch (CloneNotSupportedException e) {
		  // The exception is logged and not rethrown, so clone() still returns normally.
		  logger.error(e.getMessage(), e);
		}
		return clone;
	}

	/**
	 * @return the optional extensions.
	 */
	public String[] getExtensions() {
		// Returns the internal array, not a copy. Modifying it changes this unit's equality and
		// hash code.
		return extensions;
	}

	/**
	 * Sets the optional extensions.
	 */
	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}

	/**
	 * Set the validation type of the schema.
	 * 
	 * @param validationType Validation type object.
	 */
  public void setValidationType(ValidationUnitType validationType) {
    this.validationType = validationType;
  }
  
  /**
   * Set the schema object (file to use for validation).
   * 
   * @param validationSchema Schema object.
   */
  public void setValidationSchema(ValidationUnitSchema validationSchema) {
    this.validationSchema = validationSchema;
  }

  /**
   * Check if this is the default validation unit.
   * 
   * @return <code>true</code> if this is the default validation unit, 
   * <code>false</code> if not.
   */
  public boolean isDefaultValidationUnit() {
    boolean result = false;
    // A unit with any schema is never the default. Without a schema, the engine must be non-null,
    // or this call fails.
    if (validationSchema == null) {
      // No schema specified, so it is the default only if it uses the default engine
      result = DEFAULT_ENGINE.equals(validationEngine.getEngineType());
    }
    return result;
  }

	/**
	 * Set the generic advanced settings.
	 * @param validationAdvancedSettings
	 */
	public void setValidationAdvancedSettings(
			ValidationUnitAdvancedSettingsPO validationAdvancedSettings) {
		this.validationAdvancedSettings = validationAdvancedSettings;
	}
	
	/**
	 * Get the generic advanced settings
	 */
	public PersistentObject getValidationAdvancedSettings() {
		// The declared return type is the broader PersistentObject, so callers must cast to reach
		// the advanced settings type.
		return validationAdvancedSettings;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Passwords are filtered out of the URL so that logs and messages built from toString do
		// not expose them.
		return "Validation unit. url: " + URLUtil.filterPasswords(getUrl());
	}
}
