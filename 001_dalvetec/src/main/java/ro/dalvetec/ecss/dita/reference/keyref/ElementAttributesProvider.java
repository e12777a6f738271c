package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The attributes of an Author element as SAX attributes, as a DITAVAL filter reads them when it
 * judges the element.
 */
public class ElementAttributesProvider extends AuthorElementAttributes {
  /**
   * Constructor.
   *
   * @param authorElement The element whose attributes are given.
   */
  public ElementAttributesProvider(AuthorElement authorElement) {
    super(authorElement);
  }
}
