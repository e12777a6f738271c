package ro.dalvetec.ecss.dita.reference.keyref.context;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * An element of a map taken as the context of a key: the element that defines or references it.
 */
public class ElementKeyrefContext implements ContextNode {
  /** The element. */
  private final AuthorElement authorElement;

  /**
   * Constructor.
   *
   * @param authorElement The element.
   */
  public ElementKeyrefContext(AuthorElement authorElement) {
    this.authorElement = authorElement;
  }

  /**
   * @return The element.
   */
  public AuthorElement getElement() {
    return authorElement;
  }
}
