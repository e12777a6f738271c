package ro.dalvetec.ecss.extensions.commons.operations;

import javax.xml.namespace.NamespaceContext;

/**
 * The commons operations util.
 */
public class CommonsOperationsUtil {
  /**
   * Build fresh prefix.
   */
  public static Object buildFreshPrefix(NamespaceContext namespaceContext) {
    return null;
  }
}
