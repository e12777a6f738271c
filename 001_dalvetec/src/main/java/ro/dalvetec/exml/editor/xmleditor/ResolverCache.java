package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The resolver cache.
 */
public class ResolverCache {

  /**
   * Creates the resolver cache.
   */
  public ResolverCache(int value) {
  }

  /**
   * Creates a validator.
   */
  public ErrorScanner createValidator(SchemaDescriptor[] schema) {
    return null;
  }
}
