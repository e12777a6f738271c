package ro.dalvetec.ecss.dom;

import java.util.List;
import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The element node.
 */
public interface ElementNode {
  /**
   * Anchors on attribute.
   */
  static boolean anchorsOnAttribute() {
    return false;
  }

  /**
   * Append child.
   */
  static void appendChild(ElementNode elementNode) {
  }

  /**
   * Gets the attribute.
   */
  AttrValue getAttribute(String text);

  /**
   * Gets the attribute at index.
   */
  String getAttributeAtIndex(int value);

  /**
   * Gets the attributes count.
   */
  int getAttributesCount();

  /**
   * Gets the attributes iterator.
   */
  SmallAndFastHashtable.SmallIterator getAttributesIterator();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the local name.
   */
  String getLocalName();

  /**
   * Gets the name.
   */
  String getName();

  /**
   * Gets the namespace.
   */
  String getNamespace();

  /**
   * Gets the owner document.
   */
  AuthorDocument getOwnerDocument();

  /**
   * Gets the parent.
   */
  AuthorNode getParent();

  /**
   * Gets the parent element.
   */
  Object getParentElement();

  /**
   * Gets the pseudo classes.
   */
  static List<String> getPseudoClasses() {
    return null;
  }

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the xml base url.
   */
  Object getXMLBaseURL();

  /**
   * Has pseudo class.
   */
  boolean hasPseudoClass(String text);

  /**
   * Ignores char count.
   */
  static boolean ignoresCharCount() {
    return false;
  }

  /**
   * Init positions.
   */
  void initPositions(Content content, int value, int value2);

  /**
   * Initialize.
   */
  void initialize(Content content, int value, int value2);

  /**
   * Remove attribute internal.
   */
  void removeAttributeInternal(String text);

  /**
   * Sets the attribute internal.
   */
  void setAttributeInternal(String text, AttrValue attrValue);

  /**
   * Sets the name internal.
   */
  void setNameInternal(String text);

  /**
   * Sets the pseudo class internal.
   */
  void setPseudoClassInternal(String text);
}
