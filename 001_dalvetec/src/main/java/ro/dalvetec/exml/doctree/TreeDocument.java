package ro.dalvetec.exml.doctree;

/**
 * The document of the document tree model; it creates the nodes of the tree.
 */
public interface TreeDocument extends TreeNode {

  /**
   * @param rawName The qualified name.
   * @return A new element.
   */
  TreeElement createElement(String rawName);

  /**
   * @param attrName The qualified name.
   * @param attrValue The value.
   * @return A new attribute.
   */
  TreeAttribute createAttribute(String attrName, String attrValue);

  /**
   * @param text The text.
   * @return A new text node.
   */
  TreeText createText(String text);

  /**
   * @param text The text of the content model.
   * @return A new content model node.
   */
  TreeContentModel createContentModel(String text);

  /**
   * @param target The target.
   * @param data The data.
   * @return A new processing instruction.
   */
  TreeProcessingInstruction createProcessingInstruction(String target, String data);

  /**
   * @param name The name of the root element the doctype declares.
   * @return A new doctype.
   */
  TreeDocType createDocType(String name);

  /**
   * @param type PUBLIC or SYSTEM.
   * @param externalID The quoted identifiers.
   * @return A new external ID node.
   */
  TreeNode createExternalId(String type, String externalID);

  /**
   * @param cdataText The text of the section.
   * @return A new CDATA section, whose first child holds its text.
   */
  TreeCdata createCdata(String cdataText);

  /**
   * @param data The text of the comment.
   * @return A new comment.
   */
  TreeComment createComment(String data);

  /**
   * @param textNode A node that holds text.
   * @param text The text to add at its end.
   */
  void appendText(TreeNode textNode, String text);
}
