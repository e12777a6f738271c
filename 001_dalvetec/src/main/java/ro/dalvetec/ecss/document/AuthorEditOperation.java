package ro.dalvetec.ecss.document;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.document.exceptions.EditException;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.Content;

/**
 * The author edit operation.
 */
public class AuthorEditOperation {
  /** The controller. */
  public AuthorDocumentControllerImpl controller;

  /** The messages. */
  public Content messages;

  /** The offset. */
  public Object offset;

  /** The xml document controller. */
  private XmlDocumentController xmlDocumentController;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AuthorEditOperation(XmlDocumentController xmlDocumentController, int value) {
    this.xmlDocumentController = xmlDocumentController;
    this.value = value;
  }

  /**
   * Constructor.
   */
  public AuthorEditOperation() {
  }

  /**
   * Gets the details.
   */
  public String getDetails() {
    return null;
  }

  /**
   * Do operation.
   */
  protected void doOperation() throws EditException {
  }

  /**
   * Undo operation.
   */
  protected void undoOperation() {
  }

  /**
   * Gets the presentation name.
   */
  public String getPresentationName() {
    return null;
  }

  /**
   * Can execute.
   */
  public boolean canExecute() {
    return false;
  }

  /**
   * Tells if allowed at.
   */
  protected boolean isAllowedAt(int offset) {
    return false;
  }

  /**
   * Tells if mergeable.
   */
  public boolean isMergeable() {
    return false;
  }

  /**
   * Finish undo.
   */
  public void finishUndo() {
  }

  /**
   * Prepare edit.
   */
  public void prepareEdit(Object value, short value2) {
  }

  /**
   * Prepare node edit.
   */
  public void prepareNodeEdit(ContainerNode containerNode, short value) {
  }

  /**
   * Wrap exception.
   */
  public Object wrapException(BadLocationException badLocationException) {
    return null;
  }
}
