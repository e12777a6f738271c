package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * The children of the document's nodes as the serializers walk them: the text of a node lives in
 * the content between its child nodes, so it is given as text nodes in between.
 */
public class DomUtils {
  /**
   * The children of a node to serialize: its child nodes with the text between them as text
   * nodes, less the nodes the filter's styles hide (display none or filtered out).
   *
   * @param node The node.
   * @param flag Kept for the callers' form; the serializers pass <code>true</code>.
   * @param flag2 Kept for the callers' form.
   * @param flag3 Kept for the callers' form.
   * @param flag4 Kept for the callers' form.
   * @param flag5 Kept for the callers' form.
   * @param styleFilter The layout whose styles hide nodes; <code>null</code> to keep them all.
   * @param flag6 Kept for the callers' form.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> collectChildren(ContainerNode node, boolean flag, boolean flag2,
      boolean flag3, boolean flag4, boolean flag5, LayoutContext styleFilter, boolean flag6)
      throws BadLocationException {
    List<AuthorNode> children = getChildren(node, null, false);
    CssStyleModel styles = styleFilter != null ? styleFilter.getStyleModel() : null;
    if (styles != null) {
      List<AuthorNode> shown = new ArrayList<AuthorNode>(children.size());
      for (AuthorNode child : children) {
        Styles childStyles = child instanceof AuthorParentNode && child.getType() == AuthorNode.NODE_TYPE_ELEMENT
            ? styles.getStyles((AuthorParentNode) child) : null;
        if (childStyles == null || !childStyles.isInvisible()) {
          shown.add(child);
        }
      }
      children = shown;
    }
    return children;
  }

  /**
   * The children of a node to lay out: as {@link #getChildren(ContainerNode, Object, boolean)}.
   *
   * @param containerNode The node.
   * @param nodeFilter The layout's node filter, handed on.
   * @param flag Handed on.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> getChildNodes(ContainerNode containerNode, Object nodeFilter, boolean flag)
      throws BadLocationException {
    return getChildren(containerNode, nodeFilter, flag);
  }

  /**
   * The children of a node: its child nodes with the text between them as text nodes, whose
   * parent is the node.
   *
   * @param node The node.
   * @param value Kept for the callers' form; they pass <code>null</code>.
   * @param flag Kept for the callers' form.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> getChildren(ContainerNode node, Object value, boolean flag)
      throws BadLocationException {
    List<AuthorNode> children = new ArrayList<AuthorNode>(AuthorReferenceUtil.getNodesWithText(node));
    for (AuthorNode child : children) {
      if (child instanceof DomText && child.getParent() == null) {
        ((DomText) child).setParentNode(node);
      }
    }
    return children;
  }
}
