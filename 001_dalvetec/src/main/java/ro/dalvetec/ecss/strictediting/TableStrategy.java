package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy that merges a pasted table into the table at the caret (in a table cell): the
 * pasted table's rows, or its row groups, go beside the caret's row or another ancestor, where
 * they are valid.
 */
public class TableStrategy extends PositionStrategy {
  /** How deep the pasted table is taken apart: its row groups, then their rows. */
  private static final int LEVELS = 2;

  /** The styles of the document. */
  private final StyleSheetProvider styleSheetProvider;

  /**
   * @param editController The controller of the document.
   * @param styleSheetProvider The styles of the document.
   */
  public TableStrategy(EditController editController, StyleSheetProvider styleSheetProvider) {
    super(editController);
    this.styleSheetProvider = styleSheetProvider;
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    ContainerNode target = controller.getNodeAt(offset);
    if (!inTableCell(target)) {
      return Collections.emptyList();
    }
    List<Solution> solutions = new ArrayList<>();
    AuthorDocumentFragment[] parts = fragments;
    for (int level = 0; level < LEVELS && solutions.isEmpty(); level++) {
      AuthorDocumentFragment[] inner = new AuthorDocumentFragment[parts.length];
      ContentDescription[] innerDescriptions = new ContentDescription[parts.length];
      for (int i = 0; i < parts.length; i++) {
        inner[i] = controller.unwrapDocumentFragment(parts[i]);
        if (inner[i] == parts[i]) {
          return solutions;
        }
        innerDescriptions[i] = controller.getContentRules().getFragmentDescription(inner[i], target);
      }
      addAroundAncestors(inner, innerDescriptions, offset, insertLocation, solutions);
      parts = inner;
    }
    return solutions;
  }

  /**
   * @return <code>true</code> when the node or one of its ancestors is shown as a table cell.
   */
  private boolean inTableCell(ContainerNode node) {
    CssStyleTree styles = styleSheetProvider != null ? styleSheetProvider.getStyleSheet() : null;
    for (AuthorNode n = node; styles != null && n instanceof ContainerNode; n = n.getParent()) {
      Styles nodeStyles = styles.getStyles((ContainerNode) n);
      if (nodeStyles != null && nodeStyles.isTableCell()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "Table strategy";
  }
}
