package ro.dalvetec.exml.editor;

/**
 * The search mode.
 */
public interface SearchMode {

  /**
   * The reference.
   */
  String REFERENCE = null;
}
