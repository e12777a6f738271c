package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;

/**
 * Gives the error scanners (validators) of the schemas of a document; subclasses cache them by
 * schemas.
 */
public class ErrorScannerProvider {

  /**
   * Creates the scanner validating against some schemas.
   *
   * @param schemas The schemas.
   * @return A scanner running the scanners of all the schemas; this base provider builds none and
   *         returns <code>null</code>.
   */
  protected CompositeErrorScanner createCompositeScanner(SchemaDescriptor[] schemas) {
    return null;
  }

  /**
   * Drops the cached scanners; this provider keeps none.
   */
  protected void clearCache() {
  }

  /**
   * Tells whether scanners may be cached at all.
   *
   * @return <code>true</code> when the editor settings allow caching.
   */
  protected boolean isCacheEnabled() {
    return EditorSettings.isCachingAllowed();
  }

  /**
   * Tells whether the scanners of some schemas must be built again each time: when a schema is
   * missing or is a DTD with an internal subset, which belongs to the document and not to the
   * schema location.
   *
   * @param schemas The schemas, may be <code>null</code>.
   * @return <code>true</code> if the scanners of the schemas must not be cached.
   */
  protected boolean shouldSkipCache(SchemaDescriptor[] schemas) {
    if (schemas != null) {
      for (SchemaDescriptor schema : schemas) {
        if (schema == null || schema.isHasEmbeddedSubset()) {
          return true;
        }
      }
    }
    return false;
  }
}
