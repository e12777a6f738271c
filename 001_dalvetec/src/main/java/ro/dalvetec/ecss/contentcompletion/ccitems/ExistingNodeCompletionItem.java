package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.ecss.dom.ElementNode;

/**
 * The existing node completion item.
 */
public interface ExistingNodeCompletionItem {
  /**
   * Gets the node.
   */
  ElementNode getNode();

  /**
   * Gets the range.
   */
  Object getRange();
}
