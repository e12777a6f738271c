package ro.dalvetec.exml.editor.text.completion;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.outline.ITokenItem;

/**
 * Edits the value of an attribute of an element of a text page.
 */
public interface AttributeEditor {

  /**
   * @return The value of the attribute, as edited.
   */
  String getValue();

  /**
   * @return The namespace prefixes in scope at the element.
   */
  ProxyNamespaceMapping getProxyNamespaceMapping();

  /**
   * @return The element whose attribute is edited.
   */
  ITokenItem getParentElement();

  /**
   * @return The qualified name of the attribute.
   */
  String getAttributeQName();
}
