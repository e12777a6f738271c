package ro.dalvetec.exml.editor;

/**
 * The message category.
 */
public interface MessageCategory {

  /**
   * The catalog_resolver.
   */
  String CATALOG_RESOLVER = null;

  /**
   * The validation.
   */
  String VALIDATION = null;

  /**
   * The generic.
   */
  String GENERIC = null;

  /**
   * The transformation.
   */
  String TRANSFORMATION = null;
}
