package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Advanced options for XQuery using Saxon EE transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XQuerySaxonEEAdvancedOptions extends XQuerySaxonPEAdvancedOptions {
  
  /** 
   * The source schema based validation setting.
   */
  @PersistentObjectField (hasEditorVariables = false)
  private String sourceValidation; 

  /**
   * When true treat the result validation errors as warnings, otherwise as errors. 
   */
  private boolean treatResultValidationErrorsAsWarnings;

  /** The flag for XQuery update. */
  private boolean enableXQueryUpdate = false;

  /**
   * TRUE for enabling the backup for XQuery update mode.  
   */
  private boolean enableBackup = true;

  /**
   * <code>true</code> to add comments for validation errors. 
   */
  private boolean addCommentsForValidationErrors;

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Parent validity is checked first, so a null strip option is reported before a null source
    // validation.
    super.checkValid();
    if (getSourceValidation() == null) {
      throw new InvalidPersistentObjException("The source schema based validation setting of the Saxon transformer cannot be null.");
    }
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    // super.equals already rejects other types, so the cast below cannot fail. enableXQueryUpdate
    // and addCommentsForValidationErrors do not take part in equality.
    if (obj instanceof XQuerySaxonEEAdvancedOptions && super.equals(obj)) {
      XQuerySaxonEEAdvancedOptions other = (XQuerySaxonEEAdvancedOptions) obj;
      // sourceValidation is dereferenced without a null check, so this instance must have passed
      // checkValid.
      result = sourceValidation.equals(other.sourceValidation) &&
          treatResultValidationErrorsAsWarnings == other.treatResultValidationErrorsAsWarnings
          && enableBackup == other.enableBackup;
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // enableBackup is compared in equals but not hashed. Hashing fewer fields than equals compares
    // still gives equal objects equal hashes.
    int result = super.hashCode() + Boolean.valueOf(treatResultValidationErrorsAsWarnings).hashCode();
    if (sourceValidation != null) {
      result += sourceValidation.hashCode();
    }
    return result;
  }

  /**
   * @param sourceValidation The source schema based validation setting.
   */
  public void setSourceValidation(String sourceValidation) {
    this.sourceValidation = sourceValidation;
  }

  /**
   * @return The source schema based validation setting.
   */
  public String getSourceValidation() {
    return sourceValidation;
  }
  
  /**
   * @param treatAsWarnings When true treat the result validation errors as warnings, 
   * otherwise as errors.
   */
  public void setTreatResultValidationErrorsAsWarnings(boolean treatAsWarnings) {
    this.treatResultValidationErrorsAsWarnings = treatAsWarnings;
  }

  /**
   * @return True when the result validation errors are treated as warnings, otherwise as errors.
   */
  public boolean isTreatResultValidationErrorsAsWarnings() {
    return treatResultValidationErrorsAsWarnings;
  }
  
  /**
   * 
   * Get if backup is enabled.
   * 
   * @return <code>true</code> if backup is enabled.
   * 
   */
  public boolean isEnableBackup() {
    return enableBackup;
  }

  /**
   * 
   * Set if backup is enabled.
   * 
   * @param enableBackup <code>true</code> for enabling backup.
   */
  public void setEnableBackup(boolean enableBackup) {
    this.enableBackup = enableBackup;
  }
  
  /**
   * Set if comments for validation errors need to be added in the execution. 
   * 
   * @param addCommentsForValidationErrors <code>true</code> to add comments for validation errors.
   */
  public void setAddCommentsForValidationErrors(boolean addCommentsForValidationErrors) {
    this.addCommentsForValidationErrors = addCommentsForValidationErrors;
  }
  
  /**
   * @return <code>true</code> if comments need to be added in the execution. 
   */
  public boolean isAddCommentsForValidationErrors() {
    return addCommentsForValidationErrors;
  }

  /**
   * @return <code>true</code> if the XQuery update is enabled.
   */
  public boolean isEnableXQueryUpdate() {
    return enableXQueryUpdate;
  }

  /**
   * Enable the XQuery update flag.
   * 
   * @param enableXQueryUpdate <code>true</code> for enabling the XQuery update
   */
  public void setEnableXQueryUpdate(boolean enableXQueryUpdate) {
    this.enableXQueryUpdate = enableXQueryUpdate;
  }
  
}
