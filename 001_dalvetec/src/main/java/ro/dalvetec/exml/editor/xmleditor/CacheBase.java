package ro.dalvetec.exml.editor.xmleditor;

import java.util.function.Function;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.validate.scanners.ValidationScanner;

/**
 * The base of the caches of compiled schemas: whether caching is on, which schemas cannot be
 * cached and how a validator is built when the cache has none.
 */
public class CacheBase {

  /**
   * Builds the validators, set by the validation support.
   */
  private static volatile Function<SchemaDescriptor[], ValidationScanner> validatorFactory;

  /**
   * <code>true</code> while caching is on.
   */
  private volatile boolean enabled = true;

  /**
   * @param factory Builds a validator for schemas; <code>null</code> to remove it.
   */
  public static void setValidatorFactory(Function<SchemaDescriptor[], ValidationScanner> factory) {
    validatorFactory = factory;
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
   * @throws IllegalStateException If no factory was set with {@link #setValidatorFactory}.
   */
  protected ValidationScanner createValidator(SchemaDescriptor[] schemas) {
    Function<SchemaDescriptor[], ValidationScanner> factory = validatorFactory;
    if (factory == null) {
      throw new IllegalStateException("No validator factory is set");
    }
    return factory.apply(schemas);
  }

  /**
   * Clears the caches; this base holds none.
   */
  protected void clearCaches() {
    // Subclasses clear what they hold.
  }
}
