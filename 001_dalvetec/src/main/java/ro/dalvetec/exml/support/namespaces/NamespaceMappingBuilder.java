package ro.dalvetec.exml.support.namespaces;

import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Builds the mapping of the namespace prefixes in scope at a node of a DOM tree.
 */
public class NamespaceMappingBuilder {

  /**
   * @param node The node.
   * @return The prefixes declared on the node and its ancestors, the nearest declaration of a
   *         prefix winning.
   */
  public ProxyNamespaceMapping getMapping(Node node) {
    return new ProxyNamespaceMapping(node);
  }
}
