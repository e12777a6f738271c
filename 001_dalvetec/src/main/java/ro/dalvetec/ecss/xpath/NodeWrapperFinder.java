package ro.dalvetec.ecss.xpath;

import net.sf.saxon.dom.DOMNodeWrapper;
import net.sf.saxon.om.AxisInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.iter.AxisIterator;
import ro.dalvetec.ecss.dom.wrappers.AuthorNodeDomWrapper;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Finds, in the XPath (Saxon) view of an Author document, the node that stands for a given
 * Author node.
 */
public class NodeWrapperFinder {

  /**
   * No instances.
   */
  private NodeWrapperFinder() {
  }

  /**
   * Looks for the Saxon node of an Author node in a subtree, in document order.
   *
   * @param subtreeRoot The Saxon node whose subtree (itself included) is searched.
   * @param authorNode The Author node looked for.
   * @return The Saxon node in the subtree that wraps the Author node, <code>null</code> when
   *     the subtree has none.
   */
  public static DOMNodeWrapper findNodeWrapper(DOMNodeWrapper subtreeRoot, AuthorNode authorNode) {
    DOMNodeWrapper found = null;
    if (subtreeRoot != null && authorNode != null) {
      AxisIterator nodes = subtreeRoot.iterateAxis(AxisInfo.DESCENDANT_OR_SELF);
      for (NodeInfo node = nodes.next(); node != null && found == null; node = nodes.next()) {
        if (node instanceof DOMNodeWrapper) {
          Object domNode = ((DOMNodeWrapper) node).getRealNode();
          if (domNode instanceof AuthorNodeDomWrapper
              && ((AuthorNodeDomWrapper) domNode).getWrappedAuthorNode() == authorNode) {
            found = (DOMNodeWrapper) node;
          }
        }
      }
      nodes.close();
    }
    return found;
  }
}
