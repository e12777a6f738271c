package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The attribute proposal.
 */
public interface AttributeProposal extends CompletionItem {
  /**
   * Gets the namespace.
   */
  String getNamespace();

  /**
   * Gets the render string.
   */
  String getRenderString();

  /**
   * Tells if hidden.
   */
  boolean isHidden();

  /**
   * Sets the parent item.
   */
  void setParentItem(ElementCompletionItem elementCompletionItem);
}
