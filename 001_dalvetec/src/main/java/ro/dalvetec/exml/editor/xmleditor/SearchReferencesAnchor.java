package ro.dalvetec.exml.editor.xmleditor;

/**
 * The search references anchor.
 */
public interface SearchReferencesAnchor {

  /**
   * Returns the attribute name.
   */
  boolean getAttributeName();

  /**
   * Returns the index path.
   */
  String getIndexPath();
}
