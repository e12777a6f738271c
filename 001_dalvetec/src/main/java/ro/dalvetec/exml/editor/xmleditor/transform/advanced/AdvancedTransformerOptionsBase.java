/*
 * Shared base for the advanced transformer option classes, which are persistent objects: it copies
 * a subclass field by field through Object.clone, makes each subclass define equals, and excludes
 * no fields from persistence.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.PersistentObject;

/**
 * Base class for specific options of the advanced transformers.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public abstract class AdvancedTransformerOptionsBase implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AdvancedTransformerOptionsBase.class.getName());

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    Object result = null;
    try {
      result = super.clone();
    } catch (CloneNotSupportedException e) {
      // If cloning is not supported, the error is logged and the method returns null instead of
      // throwing.
      logger.error(String.valueOf(e), e);
    }
    return result;
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public abstract boolean equals(Object obj);

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Returns null rather than an empty array, so callers must handle null.
    return null;
  }
}
