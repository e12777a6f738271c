package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.ecss.dom.ElementNode;

/**
 * The existing node completion item.
 */
public class ExistingNodeCompletionItem {
  /**
   * Gets the node.
   */
  public ElementNode getNode() {
    return null;
  }

  /**
   * Gets the range.
   */
  public Object getRange() {
    return null;
  }
}
