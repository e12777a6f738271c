package ro.dalvetec.ecss.extensions.api.node;

import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * An element of the document, with its attributes.
 */
public interface AuthorElement extends AuthorElementBaseInterface {

  /**
   * @param name The qualified attribute name.
   * @return The attribute value, or <code>null</code> if the element has no such attribute.
   */
  AttrValue getAttribute(String name);

  /**
   * @return The number of attributes of the element.
   */
  int getAttributesCount();

  /**
   * @param index The attribute index, from 0 to <code>getAttributesCount() - 1</code>.
   * @return The qualified name of the attribute at that index.
   */
  String getAttributeAtIndex(int index);

  /**
   * @param attributeName The qualified attribute name.
   * @return The namespace of the attribute, from its prefix, or <code>null</code>.
   */
  String getAttributeNamespace(String attributeName);

  /**
   * Sets an attribute value.
   *
   * @param name The qualified attribute name.
   * @param value The new value.
   */
  void setAttribute(String name, AttrValue value);

  /**
   * Removes an attribute.
   *
   * @param name The qualified attribute name.
   */
  void removeAttribute(String name);

  /**
   * @param localName A local name.
   * @return The child elements with that local name, in document order.
   */
  AuthorElement[] getElementsByLocalName(String localName);
}
