package ro.dalvetec.exml.modules.graph;

import javax.xml.transform.URIResolver;

/**
 * The module factory.
 */
public interface ModuleFactory {
  /**
   * Create node.
   * @param source The source.
   * @param options The options.
   * @return The node.
   */
  ModuleNode createNode(ModuleSource source, ModuleOptions options) throws ModuleException;

  /**
   * Set uriresolver.
   * @param resolver The resolver.
   */
  void setURIResolver(URIResolver resolver);
}
