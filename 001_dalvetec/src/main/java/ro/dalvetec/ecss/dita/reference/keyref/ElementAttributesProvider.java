package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The element attributes provider.
 */
public class ElementAttributesProvider {
  /** The author element. */
  private AuthorElement authorElement;

  /**
   * Constructor.
   */
  public ElementAttributesProvider(AuthorElement authorElement) {
    this.authorElement = authorElement;
  }
}
