package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The in place edit target.
 */
public interface InPlaceEditTarget {
  /** The node. */
  AuthorNode node = null;

  /**
   * Tells if editable.
   */
  boolean isEditable();
}
