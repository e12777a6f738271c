package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;

/**
 * Tells how the nodes of a document are laid out.
 */
public class NodeDisplayUtil {
  /**
   * Tells if a node is rendered inline: its content flows in the lines of its parent's text (CSS
   * display "inline"), as opposed to a block, or an inline-block or inline-table that is a box of
   * its own inside the line.
   *
   * @param styleSheet The styles of the document, may be <code>null</code>.
   * @param tagsDisplayMode The display mode of the tags in the editor; the tags are drawn around
   * the node either way, so the answer does not depend on it.
   * @param node The node.
   * @return <code>true</code> if the node is rendered inline.
   */
  public static boolean isRenderedInline(CssStyleTree styleSheet, int tagsDisplayMode, ContainerNode node) {
    Styles styles = styleSheet != null && node != null ? styleSheet.getStyles(node) : null;
    return styles != null && styles.isInlineInCSS();
  }
}
