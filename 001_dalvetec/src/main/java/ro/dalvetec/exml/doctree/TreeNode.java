package ro.dalvetec.exml.doctree;

/**
 * A node of the document tree model: the document, its doctype, elements, attributes, texts,
 * CDATA sections, comments and processing instructions.
 */
public interface TreeNode {
  /** The type of an element. */
  int ELEMENT_NODE = 1;
  /** The type of an attribute. */
  int ATTRIBUTE_NODE = 2;
  /** The type of a text. */
  int TEXT_NODE = 3;
  /** The type of a CDATA section. */
  int CDATA_SECTION_NODE = 4;
  /** The type of a processing instruction. */
  int PROCESSING_INSTRUCTION_NODE = 7;
  /** The type of a comment. */
  int COMMENT_NODE = 8;
  /** The type of the document. */
  int DOCUMENT_NODE = 9;
  /** The type of a doctype. */
  int DOCUMENT_TYPE_NODE = 10;
  /** The type of the text of a content model in a doctype. */
  int CONTENT_MODEL_NODE = 13;
  /** The type of the external ID (PUBLIC or SYSTEM) of a doctype. */
  int EXTERNAL_ID_NODE = 14;

  /**
   * @param child A node to add after the children of this one.
   */
  void addChild(TreeNode child);

  /**
   * @return The type of the node, one of the constants of this interface.
   */
  int getNodeType();

  /**
   * @return The children of the node, in document order.
   */
  TreeNodeList getChildren();
}
