package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.outline.TokenIndexPath;

/**
 * The search references anchor: the element found by a search, and the attribute of it when the
 * reference is in an attribute.
 */
public interface SearchReferencesAnchor {

  /**
   * Returns the name of the attribute holding the reference, or <code>null</code>.
   */
  String getAttributeName();

  /**
   * Returns the index path of the element.
   */
  TokenIndexPath getIndexPath();
}
