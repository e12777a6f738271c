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
   * Do operation.
   */
  public void doOperation() throws EditException {
  }

  /**
   * Gets the presentation name.
   */
  public String getPresentationName() {
    return null;
  }

  /**
   * Undo operation.
   */
  public void undoOperation() {
  }

  /**
   * Can execute.
   */
  public boolean canExecute() {
    return false;
  }

  /**
   * Gets the details.
   */
  public String getDetails() {
    return null;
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
