package ro.dalvetec.ecss.extensions.commons.operations;

import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Helpers of the common author operations.
 */
public class CommonsOperationsUtil {
  /**
   * Builds a prefix that the namespace context does not bind yet: "ns1", "ns2" and so on.
   *
   * @param namespaceContext The namespace context of an element.
   * @return A prefix free in the context.
   */
  public static String buildFreshPrefix(NamespaceContext namespaceContext) {
    int i = 1;
    while (namespaceContext.getNamespaceForPrefix("ns" + i) != null) {
      i++;
    }
    return "ns" + i;
  }
}
