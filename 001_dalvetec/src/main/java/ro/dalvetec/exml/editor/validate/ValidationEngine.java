package ro.dalvetec.exml.editor.validate;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.TransformerRegistry;

/**
 * Describes an engine used for validation. 
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ValidationEngine implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidationEngine.class.getName());
  /**
   * Engine type
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String engineType;
  /**
   * Flag telling whether the engine allows automatic validation.
   */
  private boolean allowsAutomaticValidation;
  
  /**
   * Default Constructor.
   */
  public ValidationEngine() {
    // nothing
  }
  
  /**
   * Constructor with an initial value.
   * @param engineType the first engine type
   * @param allowsAutomaticValidation true if it allows validation on save
   */
  public ValidationEngine(String engineType, boolean allowsAutomaticValidation) {
    this.engineType = engineType;
    this.allowsAutomaticValidation = allowsAutomaticValidation;
  }

  /**
   * Retrieve the validation engine.
   * @return the validation engine.
   */
  public String getEngineType() {
    return engineType;
  }

  /**
   * 
   * @return false for those engines that does not support automatic validation
   */
  public boolean allowsAutomaticValidation() {
    return allowsAutomaticValidation;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Only the engine type decides equality, and any subclass can match. Two engines that differ
    // only in allowsAutomaticValidation are equal.
    if (obj instanceof ValidationEngine) {
      return Objects.equals(getEngineType(),
          ((ValidationEngine) obj).getEngineType());
    } else {
      return false;
    }
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Hashes only engineType, the same field that equals uses. A null type hashes to 1. A type "x"
    // gives 1 + 120 = 121.
    int result = 1;
    if (engineType != null) {
      result += engineType.hashCode();
    }
    return result;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The display name comes from the transformer registry, not from the raw type string.
    return TransformerRegistry.getDisplayName(engineType);
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // A null engine type is the only state rejected.
    if(engineType == null) {
      throw new InvalidPersistentObjException("Invalid validation engine.");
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
   * @see ro.dalvetec.options.PersistentObject#clone()
   */
  @Override
  public Object clone(){
    try {
      // The two fields are a String and a boolean, so a shallow copy shares nothing that can
      // change.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }
}
