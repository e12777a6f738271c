package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The document edit.
 */
public interface DocumentEdit {
  /**
   * Gets the document.
   */
  ContainerNode getDocument();

  /**
   * Tells if visibility ignored.
   */
  boolean isVisibilityIgnored();
}
