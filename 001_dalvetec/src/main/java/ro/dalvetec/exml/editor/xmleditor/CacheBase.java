package ro.dalvetec.exml.editor.xmleditor;

import java.util.function.Function;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;
import ro.dalvetec.exml.validate.scanners.XercesScanner;

/**
 * The base of the caches of compiled schemas: whether caching is on, which schemas cannot be
 * cached and how a validator is built when the cache has none.
 */
public class CacheBase {

  /**
   * The default validators: the scanners of the schemas' types (ErrorScannerFactory); with no
   * schemas, Xerces checks the document by what it declares, as the editors do.
   */
  private static final Function<SchemaDescriptor[], ValidationScanner> DEFAULT_FACTORY = schemas -> {
    CompositeErrorScanner scanner = ErrorScannerFactory.createScanner(schemas);
    return scanner != null ? scanner : new CompositeErrorScanner(new ErrorScanner[] {new XercesScanner()});
  };

  /**
   * Builds the validators.
   */
  private static volatile Function<SchemaDescriptor[], ValidationScanner> validatorFactory = DEFAULT_FACTORY;

  /**
   * <code>true</code> while caching is on.
   */
  private volatile boolean enabled = true;

  /**
   * @param factory Builds a validator for schemas; <code>null</code> for the default one.
   */
  public static void setValidatorFactory(Function<SchemaDescriptor[], ValidationScanner> factory) {
    validatorFactory = factory != null ? factory : DEFAULT_FACTORY;
  }

  /**
   * @return <code>true</code> while caching is on.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @param enabled <code>true</code> to cache; turning caching off clears the caches.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!enabled) {
      clearCaches();
    }
  }

  /**
   * Tells whether some schemas cannot be cached: a missing descriptor, or a DTD declared with an
   * internal subset (which belongs to the document, not to the schema location).
   *
   * @param schemas The schemas, may be <code>null</code>.
   * @return <code>true</code> if the validator of the schemas must not be cached.
   */
  protected boolean hasUnsupportedSchemas(SchemaDescriptor[] schemas) {
    if (schemas == null) {
      return false;
    }
    for (SchemaDescriptor schema : schemas) {
      if (schema == null || schema.isHasEmbeddedSubset()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a validator for schemas.
   *
   * @param schemas The schemas.
   * @return The validator.
   */
  protected ValidationScanner createValidator(SchemaDescriptor[] schemas) {
    return validatorFactory.apply(schemas);
  }

  /**
   * Clears the caches; this base holds none.
   */
  protected void clearCaches() {
    // Subclasses clear what they hold.
  }
}
