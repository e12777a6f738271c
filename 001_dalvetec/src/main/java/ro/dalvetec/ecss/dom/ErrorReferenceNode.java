package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.ReferenceErrorResolver;

/**
 * Stands, in the document, for a reference that cannot be expanded: it keeps the error message
 * and what may resolve the error.
 */
public class ErrorReferenceNode extends EntityReferenceNode {
  /** The error message. */
  private String errorMessage;

  /** What may resolve the error, or <code>null</code>. */
  private ReferenceErrorResolver errorResolver;

  /**
   * Constructor.
   */
  public ErrorReferenceNode() {
    super("#reference", null);
  }

  /**
   * @param text The error message.
   */
  public void setErrorMessage(String text) {
    this.errorMessage = text;
  }

  /**
   * @param referenceErrorResolver What may resolve the error, or <code>null</code>.
   */
  public void setErrorResolver(ReferenceErrorResolver referenceErrorResolver) {
    this.errorResolver = referenceErrorResolver;
  }

  /**
   * @return 1: a reference to another resource, as entity references are.
   */
  @Override
  public int getReferenceType() {
    return 1;
  }

  /**
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    ErrorReferenceNode node = new ErrorReferenceNode();
    node.errorMessage = errorMessage;
    node.errorResolver = errorResolver;
    return node;
  }
}
