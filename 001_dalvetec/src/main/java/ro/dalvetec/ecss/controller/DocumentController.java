package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document controller.
 */
public class DocumentController {
  /** The message reporter. */
  private MessageReporter messageReporter;

  /** The value. */
  private int value;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /** The value4. */
  private Object value4;

  /** The value5. */
  private Object value5;

  /** The flag. */
  private boolean flag;

  /** The value6. */
  private Object value6;

  /** The value7. */
  private Object value7;

  /**
   * Constructor.
   */
  public DocumentController(MessageReporter messageReporter, int value, Object value2, Object value3, Object value4, Object value5, boolean flag, Object value6, Object value7) {
    this.messageReporter = messageReporter;
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
    this.flag = flag;
    this.value6 = value6;
    this.value7 = value7;
  }

  /**
   * Before remove.
   */
  public void beforeRemove(ContainerNode containerNode) {
  }

  /**
   * Create document fragment.
   */
  public AuthorDocumentFragment createDocumentFragment(int value, int value2) {
    return null;
  }

  /**
   * Delete node.
   */
  public void deleteNode(ContainerNode containerNode) {
  }

  /**
   * Gets the author document.
   */
  public AuthorDocumentImpl getAuthorDocument() {
    return null;
  }

  /**
   * Gets the author document node.
   */
  public AuthorDocumentImpl getAuthorDocumentNode() {
    return null;
  }

  /**
   * Gets the author etag manager.
   */
  public AuthorEtagManager getAuthorEtagManager() {
    return null;
  }

  /**
   * Gets the common parent node.
   */
  public AuthorNode getCommonParentNode(AuthorNode authorNode, int value, int value2) {
    return null;
  }

  /**
   * Gets the content information at offset.
   */
  public OffsetInformation getContentInformationAtOffset(int value) {
    return null;
  }

  /**
   * Gets the document node.
   */
  public AuthorDocumentImpl getDocumentNode() {
    return null;
  }

  /**
   * Gets the node at offset.
   */
  public AuthorNode getNodeAtOffset(int value) {
    return null;
  }

  /**
   * Insert fragment.
   */
  public void insertFragment(int value, AuthorDocumentFragment authorDocumentFragment, boolean flag) {
  }

  /**
   * Load document.
   */
  public void loadDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
  }

  /**
   * Refresh node.
   */
  public void refreshNode(ContainerNode containerNode) {
  }

  /**
   * Remove pseudo class undoable.
   */
  public void removePseudoClassUndoable(String text, ElementNode elementNode) {
  }

  /**
   * Serialize fragment to xml.
   */
  public Object serializeFragmentToXML(AuthorDocumentFragment authorDocumentFragment) {
    return null;
  }

  /**
   * Sets the pseudo class undoable.
   */
  public void setPseudoClassUndoable(String text, ElementNode elementNode) {
  }
}
