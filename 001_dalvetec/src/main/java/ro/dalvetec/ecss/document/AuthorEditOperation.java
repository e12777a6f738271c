package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.document.exceptions.EditException;

/**
 * The author edit operation.
 */
public class AuthorEditOperation {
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
  public void doOperation() throws EditException {
  }

  /**
   * Undo operation.
   */
  public void undoOperation() {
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
  public boolean isAllowedAt(int offset) {
    return false;
  }

  /**
   * Tells if mergeable.
   */
  public boolean isMergeable() {
    return false;
  }
}
