package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Tells when an edit inside a table can be laid out again by laying out only its table: a text
 * edit in a table cell changes the widths of the table's columns, not what is around the table.
 */
public class TableRelayoutDetector {
  /**
   * @param change An edit of the content.
   * @return <code>true</code> if it is a text edit inside a table cell.
   */
  public boolean isApplicable(ElementNode2 change) {
    return change != null && change.isSimpleTextEdit() && findCell(change.getBlockNode()) != null;
  }

  /**
   * @param node The node after the edit.
   * @param dependencies The selector dependencies of the style sheet: what the styles of the
   *          elements depend on.
   * @return <code>true</code> if the node is in a table cell whose styles do not depend on its
   *         content (no empty-state rule for it), so that the table is laid out again.
   */
  public boolean requiresRelayout(ContainerNode node, SelectorDependencies dependencies) {
    AuthorNode cell = findCell(node);
    if (cell == null) {
      return false;
    }
    if (dependencies != null) {
      for (ro.dalvetec.ecss.css.dependency.ElementKey key : dependencies.getEmptyStateDependencies()) {
        if (key != null && (ro.dalvetec.ecss.css.dependency.ElementKey.WILDCARD.equals(key.getName())
            || cell.getName().equals(key.getName()))) {
          // The styles of the cell depend on its content: a full relayout is needed.
          return false;
        }
      }
    }
    return true;
  }

  /**
   * @return The nearest node at or above the node displayed as a table cell, <code>null</code>
   *         when none is.
   */
  private static AuthorNode findCell(AuthorNode node) {
    if (node == null || !(node.getOwnerDocument() instanceof AuthorDocumentImpl)) {
      return null;
    }
    CssStyleTree styles = ((AuthorDocumentImpl) node.getOwnerDocument()).getStyleTree();
    if (styles == null) {
      return null;
    }
    for (AuthorNode n = node; n instanceof AuthorParentNode; n = n.getParent()) {
      Styles nodeStyles = styles.getStyles((AuthorParentNode) n);
      if (nodeStyles != null && "table-cell".equals(nodeStyles.getDisplay())) {
        return n;
      }
    }
    return null;
  }
}
