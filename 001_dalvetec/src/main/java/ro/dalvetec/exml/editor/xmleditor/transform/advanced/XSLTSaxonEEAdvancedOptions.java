package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Advanced options for XSLT using Saxon EE transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XSLTSaxonEEAdvancedOptions extends XSLTSaxonPEAdvancedOptions {
  
  /** 
   * The source schema based validation setting, for example
   * "saxon.source.schema.based.validation" or "saxon.source.lax.schema.based.validation".
   */
  @PersistentObjectField (hasEditorVariables = false)
  private String sourceValidation; 

  /** 
   * The XML Schema version, "1.0" by default.
   */
  @PersistentObjectField (hasEditorVariables = false)
  private String schemaVersion = "1.0";  
  
   /**
   * When true treat the result validation errors as warnings, otherwise as errors. 
   */
  private boolean treatResultValidationErrorsAsWarnings;
  
  /**
   * <code>true</code> to add comments for validation errors. 
   */
  private boolean addCommentsForValidationErrors;
  
  /** True if the streaming mode is enabled. */
  private boolean streamingEnabled;

  /** True if the just in time compilation mode is enabled. */
  private boolean isJITEnabled = true;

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
    // super.equals covers the PE, HE and base fields. isJITEnabled is not compared, so instances
    // differing only in it are equal.
    if (obj instanceof XSLTSaxonEEAdvancedOptions && super.equals(obj)) {
      XSLTSaxonEEAdvancedOptions other = (XSLTSaxonEEAdvancedOptions) obj;
      // sourceValidation and schemaVersion may be null on either instance. Two nulls compare as
      // equal.
      result = 
          other.treatResultValidationErrorsAsWarnings == 
              this.treatResultValidationErrorsAsWarnings &&  
          (other.sourceValidation == null ? this.sourceValidation == null
              : other.sourceValidation.equals(this.sourceValidation)) && 
          (other.schemaVersion == null ? this.schemaVersion == null
              : other.schemaVersion.equals(this.schemaVersion)) &&
          other.streamingEnabled == this.streamingEnabled &&
          other.addCommentsForValidationErrors == this.addCommentsForValidationErrors;
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // A null string contributes -1 rather than 0. The streaming and comment flags are compared in
    // equals but not hashed, so equal objects still get equal hashes.
    int result = super.hashCode() 
      + Boolean.valueOf(treatResultValidationErrorsAsWarnings).hashCode() 
      + (sourceValidation != null ? sourceValidation.hashCode() : -1)
      + (schemaVersion != null ? schemaVersion.hashCode() : -1);
    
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
   * @param schemaVersion The XML Schema version.
   */
  public void setSchemaVersion(String schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  /**
   * @return The XML Schema version.
   */
  public String getSchemaVersion() {
    return schemaVersion;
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
   * Set if comments for validation errors need to be added in XSLT execution. 
   * 
   * @param addCommentsForValidationErrors <code>true</code> to add comments for validation errors.
   */
  public void setAddCommentsForValidationErrors(boolean addCommentsForValidationErrors) {
    this.addCommentsForValidationErrors = addCommentsForValidationErrors;
  }
  
  /**
   * @return <code>true</code> if comments need to be added in XSLT execution. 
   */
  public boolean isAddCommentsForValidationErrors() {
    return addCommentsForValidationErrors;
  }

  /**
   * @return <code>true</code> if the streaming mode is enabled.
   */
  public boolean isStreamingEnabled() {
    return streamingEnabled;
  }

  /**
   * Enable the streaming mode.
   * 
   * @param streamingEnabled <code>true</code> to enable the streaming.
   */
  public void setStreamingEnabled(boolean streamingEnabled) {
    this.streamingEnabled = streamingEnabled;
  }

  /**
   * Enable the just in time compilation of XSLT.
   * 
   * @param enable <code>true</code> to enable the just in time compilation.
   */
  public void setJustInTimeCompilationEnabled(boolean enable) {
    this.isJITEnabled = enable;
  }
  
  /**
   * @return <code>true</code> if the just in time compilation is enabled.
   */
  public boolean isJustInTimeCompilationEnabled() {
    return isJITEnabled;
  }
  
  /**
   * Creates the transformation command line arguments.
   * 
   * @param editedFileURL
   *          The current edited file URL.
   * @return the transformation command line arguments.
   */
  @Override
  public String getCommandLineOptions(String editedFileURL) {
    // Parent arguments come first, so the order is base (-strip, -opt, -TP, -init), then HE (-dtd,
    // -l, -versionmsg, -expand), then -outval and -val.
    StringBuilder result = new StringBuilder(super.getCommandLineOptions(editedFileURL));
    // In config-file mode these per-option arguments are suppressed, as in the parents.
    if (!isUseConfigFile()) {
      // true maps to recover, false to fatal.
      result.append(" -outval:").append(
          (treatResultValidationErrorsAsWarnings ? "recover" : "fatal"));
      
      // Only the two recognised keys produce a -val argument. Any other value, or null, emits
      // none.
      if (sourceValidation != null && 
          ("saxon.source.schema.based.validation".equals(sourceValidation) || 
              "saxon.source.lax.schema.based.validation".equals(sourceValidation))) {
          // "saxon.source.schema.based.validation" gives " -val:strict".
          // "saxon.source.lax.schema.based.validation" keeps lax.
          String validationmode = "lax"; 
          if ("saxon.source.schema.based.validation".equals(sourceValidation)) {
            validationmode = "strict";
          }
          
          result.append(" -val:").append(validationmode);
      }
    } 
    return result.toString();
  }
}
