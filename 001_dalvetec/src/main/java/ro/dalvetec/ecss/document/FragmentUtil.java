package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Helpers of the document fragments.
 */
public class FragmentUtil {
  /**
   * Attaches the top nodes of a fragment to the place of a node they replace: they get the node's
   * parent as their parent, so their namespaces, base URL and styles resolve there before they
   * are inserted.
   *
   * @param fragment The fragment.
   * @param replacedNode The node whose place the fragment takes.
   */
  public static void attach(AuthorDocumentFragment fragment, AuthorNode replacedNode) {
    if (fragment == null || replacedNode == null || fragment.getContentNodes() == null) {
      return;
    }
    AuthorNode parent = replacedNode.getParent();
    if (parent instanceof AuthorParentNode) {
      for (AuthorNode node : fragment.getContentNodes()) {
        if (node instanceof ContentHolderNode) {
          ((ContentHolderNode) node).attachToParent((AuthorParentNode) parent);
        }
      }
    }
  }
}
