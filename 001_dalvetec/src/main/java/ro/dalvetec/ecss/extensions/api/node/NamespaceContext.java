package ro.dalvetec.ecss.extensions.api.node;

/**
 * The namespace declarations in scope at a node.
 */
public interface NamespaceContext {

  /**
   * @param prefix A prefix, empty for the default namespace.
   * @return The namespace bound to the prefix, or <code>null</code>.
   */
  String getNamespaceForPrefix(String prefix);

  /**
   * @param namespace A namespace URI.
   * @return A prefix bound to the namespace, or <code>null</code>.
   */
  String getPrefixForNamespace(String namespace);

  /**
   * @return The prefixes declared in scope.
   */
  String[] getNamespaces();
}
