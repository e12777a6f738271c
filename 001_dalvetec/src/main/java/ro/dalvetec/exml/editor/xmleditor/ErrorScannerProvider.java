package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;

/**
 * The error scanner provider.
 */
public class ErrorScannerProvider {

  /**
   * Creates a composite scanner.
   */
  protected CompositeErrorScanner createCompositeScanner(SchemaDescriptor[] schemas) {
    return null;
  }

  /**
   * Clears the cache.
   */
  protected void clearCache() {
  }
}
