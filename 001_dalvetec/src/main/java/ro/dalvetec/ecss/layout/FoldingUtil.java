package ro.dalvetec.ecss.layout;

import java.util.Set;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Finds what folding hides.
 */
public class FoldingUtil {
  /**
   * @param folded The elements folded in the view.
   * @param styles The styles of the document.
   * @param node A node.
   * @return The nearest ancestor of the node that is folded and foldable by its styles, so the
   * node is hidden; <code>null</code> if there is none.
   */
  public static ContainerNode getFoldedAncestor(Set<ContainerNode> folded, CssStyleModel styles,
      ContainerNode node) {
    for (AuthorNode parent = node.getParent(); parent instanceof ContainerNode; parent = parent.getParent()) {
      ContainerNode container = (ContainerNode) parent;
      if (folded.contains(container) && styles.getStyles(container).isFoldable()) {
        return container;
      }
    }
    return null;
  }
}
