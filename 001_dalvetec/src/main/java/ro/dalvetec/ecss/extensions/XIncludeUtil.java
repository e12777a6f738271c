package ro.dalvetec.ecss.extensions;

import java.util.List;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * 
 * Utility class to get information about XInclude sections.
 * 
 *
 */
public class XIncludeUtil {
  /**
   * Constructor.
   */
  private XIncludeUtil() {
  }
  
  /**
   * Returns <b>true</b> if the node is an XInclude section or content reference.
   * 
   * @param extensionBundle The extensions bundle used to check if this is a content reference,
   *                        can be <b>null</b>.
   * @param node The node to check, maybe be <b>null</b>.
   * 
   * @return True if the node is a content reference.
   */
  public static boolean isIncludeOrContentReference (ExtensionsBundle extensionBundle, AuthorNode node) {
    boolean result = false;
    if (node != null) {
      // An XInclude "include" element.
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement el = (AuthorElement) node;
        // Matches on local name and the XInclude namespace, so any prefix bound to that namespace
        // counts.
        if ("include".equals(el.getLocalName()) && "http://www.w3.org/2001/XInclude".equals(el.getNamespace())) {
          result = true;
        }
      }
      // The bundle is asked only for nodes that are not XInclude elements. With a null bundle,
      // only XInclude elements are recognized, and a null node is always false.
      if (!result) {
        // The element that is a content reference in the XML source.
        if (extensionBundle != null) {
          result = extensionBundle.isContentReference(node);
        }
      }    
    }
    return result;
  }
  
  /**
   * Get the first included node from this resolved XInclude.
   * 
   * @param extensionBundle The extensions bundle used to check if this is a content reference,
   *                        can be <b>null</b>.
   * @param node The node to check.
   * 
   * @return the first included node or the node itself if this node is not an
   *         include/content reference.
   */
  public static AuthorNode getFirstIncludedNode(ExtensionsBundle extensionBundle, AuthorNode node) {
    // Descends two levels: the reference's first child (the included document root), then that
    // root's first child. For include -> [root -> [para, note]] the result is para. The node
    // itself is returned when it is not a reference, not a container, or either level is empty.
    boolean isResolvedIncludeOrContentReference  = isIncludeOrContentReference(extensionBundle, node);
    if (isResolvedIncludeOrContentReference && node instanceof ContainerNode) {
      List contentNodes = ((ContainerNode)node).getContentNodes();
      if(!contentNodes.isEmpty()) {
        // One for the document root
        contentNodes = ((ContainerNode)contentNodes.get(0)).getContentNodes();
        if (!contentNodes.isEmpty()) {
          return (AuthorNode) contentNodes.get(0);
        }
      }
    }
    return node;
  }
  
}
