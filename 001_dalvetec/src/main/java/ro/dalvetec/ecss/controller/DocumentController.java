package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document controller.
 */
public interface DocumentController {
  /**
   * Before remove.
   */
  void beforeRemove(ContainerNode containerNode);

  /**
   * Create document fragment.
   */
  Object createDocumentFragment(int value, int value2);

  /**
   * Delete node.
   */
  void deleteNode(ContainerNode containerNode);

  /**
   * Gets the author document.
   */
  Object getAuthorDocument();

  /**
   * Gets the author document node.
   */
  Object getAuthorDocumentNode();

  /**
   * Gets the author etag manager.
   */
  Object getAuthorEtagManager();

  /**
   * Gets the common parent node.
   */
  AuthorNode getCommonParentNode(AuthorNode authorNode, int value, int value2);

  /**
   * Gets the content information at offset.
   */
  OffsetInformation getContentInformationAtOffset(int value);

  /**
   * Gets the document node.
   */
  AuthorDocumentImpl getDocumentNode();

  /**
   * Gets the node at offset.
   */
  AuthorNode getNodeAtOffset(int value);

  /**
   * Insert fragment.
   */
  void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment, boolean flag);

  /**
   * Load document.
   */
  void loadDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);

  /**
   * Refresh node.
   */
  void refreshNode(ContainerNode containerNode);

  /**
   * Remove pseudo class undoable.
   */
  void removePseudoClassUndoable(String text, ElementNode elementNode);

  /**
   * Serialize fragment to xml.
   */
  Object serializeFragmentToXML(AuthorDocumentFragment authorDocumentFragment);

  /**
   * Sets the pseudo class undoable.
   */
  void setPseudoClassUndoable(String text, ElementNode elementNode);
}
