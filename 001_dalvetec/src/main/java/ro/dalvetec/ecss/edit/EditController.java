package ro.dalvetec.ecss.edit;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.ContentRules;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.ecss.view.SentinelInfo;

/**
 * The edit controller.
 */
public interface EditController {
  /**
   * Adjust end offset.
   */
  int adjustEndOffset(int value, int value2);

  /**
   * Adjust start offset.
   */
  int adjustStartOffset(int value, int value2);

  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Create document fragment.
   */
  AuthorNode createDocumentFragment(AuthorNode authorNode, boolean flag);

  /**
   * Delete content.
   */
  void deleteContent(int value, int value2, boolean flag);

  /**
   * Delete interval.
   */
  boolean deleteInterval(int value, int value2, boolean flag);

  /**
   * Delete node.
   */
  boolean deleteNode(AuthorNode authorNode);

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Gets the author document node.
   */
  AuthorDocumentImpl getAuthorDocumentNode();

  /**
   * Gets the container node at offset.
   */
  ContainerNode getContainerNodeAtOffset(int value);

  /**
   * Gets the content rules.
   */
  ContentRules getContentRules();

  /**
   * Gets the delete target.
   */
  DeleteTarget getDeleteTarget(int value);

  /**
   * Gets the description factory.
   */
  DescriptionFactory getDescriptionFactory();

  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the node at.
   */
  ContainerNode getNodeAt(int value);

  /**
   * Gets the node at offset.
   */
  AuthorNode getNodeAtOffset(int value);

  /**
   * Gets the read only reason.
   */
  String getReadOnlyReason();

  /**
   * Gets the sentinel info.
   */
  SentinelInfo getSentinelInfo(int value);

  /**
   * Gets the text content.
   */
  Object getTextContent(int value, int value2);

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Insert text.
   */
  void insertText(int value, String text);

  /**
   * Sets the caret.
   */
  void setCaret(int value, int value2);
}
