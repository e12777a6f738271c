package ro.dalvetec.exml.editor.validate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The advanced settings of a validation unit, saved with the unit in the options. Each kind of
 * validation that has such settings extends it.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public abstract class ValidationUnitAdvancedSettingsPO implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidationUnitAdvancedSettingsPO.class.getName());

  /**
   * The base holds no settings: nothing to check.
   *
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Nothing to check.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen, the class is cloneable.
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Settings of the same kind have the same base hash, their own settings add to it.
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return getClass().getName().hashCode();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass();
  }
}
