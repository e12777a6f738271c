/*
 * Advanced settings for a validation unit that carry one check-completeness options object.
 * Validity checks, non-persistent field names, cloning, hashing and equality all delegate to that
 * object and accept it being null.
 */
package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Extension to accommodate a check completeness option set for DITA workflows.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class DitaCompletenessValidationUnitAdvancedSettingsPO extends ValidationUnitAdvancedSettingsPO {

  /**
   * Check completness options POJO.
   */
  private CheckCompletnessOptionsPO checkCompletenessOptions;

  /**
   * Constructor.
   */
  public DitaCompletenessValidationUnitAdvancedSettingsPO() {
    // The default constructor starts with fresh options. The other constructor and the setter may
    // store null, which every method below handles.
    checkCompletenessOptions = new CheckCompletnessOptionsPO();
  }
  
  /**
   * Constructor with set values.
   * 
   * @param checkCompletenessOptions The check completeness options.
   */
  public DitaCompletenessValidationUnitAdvancedSettingsPO(CheckCompletnessOptionsPO checkCompletenessOptions) {
    this.checkCompletenessOptions = checkCompletenessOptions;
  }
  
  /**
   * @return the checkCompletenessOptions
   */
  public CheckCompletnessOptionsPO getCheckForCompletenessOptions() {
    return checkCompletenessOptions;
  }

  /**
   * @param checkCompletenessOptions the checkCompletenessOptions to set
   */
  public void setCheckForCompletenessOptions(CheckCompletnessOptionsPO checkCompletenessOptions) {
    this.checkCompletenessOptions = checkCompletenessOptions;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationUnitAdvancedSettingsPO#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // With null options nothing is checked, so the settings count as valid. The superclass
    // checkValid is not called.
    if(checkCompletenessOptions != null) {
      checkCompletenessOptions.checkValid();
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Returns the nested options' field names, or null when there are no options.
    return checkCompletenessOptions != null ? checkCompletenessOptions.getNotPersistentFieldNames() : null;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationUnitAdvancedSettingsPO#clone()
   */
  @Override
  public Object clone(){
    // Replaces the options reference on the superclass clone with the options' own clone; with
    // null options the clone keeps null.
    DitaCompletenessValidationUnitAdvancedSettingsPO settings = 
        (DitaCompletenessValidationUnitAdvancedSettingsPO)super.clone();
    if(checkCompletenessOptions != null) {
      settings.checkCompletenessOptions = 
          (CheckCompletnessOptionsPO)checkCompletenessOptions.clone();
    }
    
    return settings;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationUnitAdvancedSettingsPO#hashCode()
   */
  @Override
  public int hashCode(){
    int hash = super.hashCode();
    
    if (checkCompletenessOptions != null){
      // Folds the options hash into the superclass hash with factor 31. Null options leave the
      // superclass hash unchanged.
      hash = 31*hash + checkCompletenessOptions.hashCode();
    }    
    
    return hash;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationUnitAdvancedSettingsPO#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Requires the exact same class, so instances of a subclass never compare equal. After that
    // only the options are compared, through Equaler.
    boolean equal = obj != null && obj.getClass() == this.getClass();
    
    if (equal) {
      DitaCompletenessValidationUnitAdvancedSettingsPO settings = 
          (DitaCompletenessValidationUnitAdvancedSettingsPO)obj;
      equal = Equaler.verifyEquals(checkCompletenessOptions, settings.checkCompletenessOptions);
    }
    
    return equal;
  }
}
