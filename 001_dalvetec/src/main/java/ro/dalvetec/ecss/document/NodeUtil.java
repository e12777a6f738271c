package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The node util.
 */
public class NodeUtil {
  /**
   * Create document fragment.
   */
  public static Object createDocumentFragment(AuthorDocumentImpl authorDocumentImpl, int value, int value2, boolean flag, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
    return null;
  }

  /**
   * Gets the container node.
   */
  public static ContainerNode getContainerNode(AuthorDocumentFragment authorDocumentFragment) {
    return null;
  }

  /**
   * Remove generated ids.
   */
  public static void removeGeneratedIds(AuthorDocumentFragment authorDocumentFragment) {
  }

  /** The parser cache. */
  private static Object parserCache;

  /**
   * Sets the parser cache.
   */
  public static void setParserCache(Object value) {
    parserCache = value;
  }
}
