package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.ReferenceErrorResolver;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * The error reference node.
 */
public class ErrorReferenceNode implements ReferenceElement {
  /** The error message. */
  private String errorMessage;

  /**
   * Sets the error message.
   */
  public void setErrorMessage(String text) {
    this.errorMessage = text;
  }

  /** The error resolver. */
  private ReferenceErrorResolver errorResolver;

  /**
   * Sets the error resolver.
   */
  public void setErrorResolver(ReferenceErrorResolver referenceErrorResolver) {
    this.errorResolver = referenceErrorResolver;
  }

  /**
   * Materialize.
   */
  public ContainerNode materialize(Content content, int value, boolean flag, Object value2, boolean flag2) {
    return null;
  }

  /**
   * Sets the attribute.
   */
  public void setAttribute(String text, AttrValue attrValue) {
  }

  /** The document. */
  private ContainerNode document;

  /**
   * Sets the document.
   */
  public void setDocument(ContainerNode containerNode) {
    this.document = containerNode;
  }
}
