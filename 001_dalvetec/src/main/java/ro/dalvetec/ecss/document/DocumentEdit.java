package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * An edit of the document: it records the changes of the highlights, so that undo can revert
 * them.
 */
public interface DocumentEdit extends DocumentHighlightListener {
  /**
   * Gets the document.
   */
  ContainerNode getDocument();

  /**
   * Tells if visibility ignored.
   */
  boolean isVisibilityIgnored();
}
