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
   * @param unusedOption1 Kept for the callers' form; the serializers pass <code>true</code>.
   * @param unusedOption2 Kept for the callers' form.
   * @param unusedOption3 Kept for the callers' form.
   * @param unusedOption4 Kept for the callers' form.
   * @param unusedOption5 Kept for the callers' form.
   * @param styleFilter The layout whose styles hide nodes; <code>null</code> to keep them all.
   * @param unusedOption6 Kept for the callers' form.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> collectChildren(ContainerNode node, boolean unusedOption1,
      boolean unusedOption2, boolean unusedOption3, boolean unusedOption4, boolean unusedOption5,
      LayoutContext styleFilter, boolean unusedOption6)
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
   * @param unusedOption Handed on.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> getChildNodes(ContainerNode containerNode, Object nodeFilter, boolean unusedOption)
      throws BadLocationException {
    return getChildren(containerNode, nodeFilter, unusedOption);
  }

  /**
   * The children of a node: its child nodes with the text between them as text nodes, whose
   * parent is the node.
   *
   * @param node The node.
   * @param nodeFilter Kept for the callers' form: the layout's node filter, or <code>null</code>
   *          from the serializers; all the children are given.
   * @param unusedOption Kept for the callers' form.
   * @return The children, in the document's order.
   * @throws BadLocationException When the node's content cannot be read.
   */
  public static List<AuthorNode> getChildren(ContainerNode node, Object nodeFilter, boolean unusedOption)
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
