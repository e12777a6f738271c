package ro.dalvetec.outline.xml;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * An interface for a {@link ProxyNamespaceMapping} provider.
 */
public interface NamespaceMappingProvider {

  /**
   * Get the {@link ProxyNamespaceMapping}.
   * 
   * @return The {@link ProxyNamespaceMapping}.
   */
  public ProxyNamespaceMapping getNamespaceMapping();
  
}
