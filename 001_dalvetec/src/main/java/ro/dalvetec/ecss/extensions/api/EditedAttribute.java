package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * The edited attribute.
 */
public interface EditedAttribute {
  /**
   * Gets the value.
   */
  String getValue();

  /**
   * Gets the proxy namespace mapping.
   */
  ProxyNamespaceMapping getProxyNamespaceMapping();

  /**
   * Gets the parent element q name.
   */
  String getParentElementQName();

  /**
   * Gets the attribute q name.
   */
  String getAttributeQName();
}
