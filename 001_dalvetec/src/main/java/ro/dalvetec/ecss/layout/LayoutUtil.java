package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Answers about how the nodes of a document are laid out, by their styles.
 */
public class LayoutUtil {
  /**
   * @param containerNode A node.
   * @param cssStyleTree The styles of the document, may be <code>null</code>.
   * @return <code>true</code> when the styles lay the node out inline; without styles the node
   * counts as a block.
   */
  public static boolean isInline(ContainerNode containerNode, CssStyleTree cssStyleTree) {
    Styles styles = cssStyleTree != null ? cssStyleTree.getStyles(containerNode) : null;
    return styles != null && styles.getDisplay() != null && styles.isInline();
  }

  /**
   * @param containerNode A node.
   * @param cssStyleTree The styles of the document, may be <code>null</code>.
   * @return <code>true</code> when the tags of the node can be removed, keeping its content: an
   * element below the root element whose styles do not make it read-only.
   */
  public static boolean isStrippable(ContainerNode containerNode, CssStyleTree cssStyleTree) {
    boolean strippable = containerNode.getType() == AuthorNode.NODE_TYPE_ELEMENT && containerNode.getParent() != null
        && containerNode.getParent().getType() == AuthorNode.NODE_TYPE_ELEMENT;
    if (strippable) {
      Styles styles = cssStyleTree != null ? cssStyleTree.getStyles(containerNode) : null;
      strippable = styles == null || styles.isEditable();
    }
    return strippable;
  }
}
