package ro.dalvetec.ecss.xpath;

import net.sf.saxon.dom.DOMNodeWrapper;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The node wrapper finder.
 */
public class NodeWrapperFinder {
  /**
   * Find node wrapper.
   */
  public static DOMNodeWrapper findNodeWrapper(DOMNodeWrapper dOMNodeWrapper, AuthorNode authorNode) {
    return null;
  }
}
