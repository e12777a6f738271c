package ro.dalvetec.exml.plugin.transform;

/**
 * The editions of the Saxon processor.
 */
public enum SaxonEdition {
  /**
   * Home edition.
   */
  HE,
  /**
   * Professional edition.
   */
  PE,
  /**
   * Enterprise edition.
   */
  EE
}
