package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The scanner factory.
 */
public interface ScannerFactory {

  /**
   * Creates a scanner.
   */
  ErrorScanner createScanner(SchemaDescriptor[] schemas);
}
