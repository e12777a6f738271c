package ro.dalvetec.ecss.component;

import java.util.Iterator;
import java.util.Set;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Folds and unfolds the elements of an Author component: the elements its CSS makes foldable
 * (<code>-oxy-foldable: true</code>) are kept in the component's set of folded elements, whose
 * content the view does not show.
 */
public class FoldingController {
  /**
   * No instances.
   */
  private FoldingController() {
  }

  /**
   * Folds the foldable elements inside an element (not the element itself).
   *
   * @param component The component.
   * @param node The element.
   */
  public static void collapseChildFolds(AuthorComponent4 component, ContainerNode node) {
    if (node != null) {
      for (AuthorNode child : node.getContentNodes()) {
        collapseAll(component, child);
      }
      component.refreshEditor();
    }
  }

  /**
   * Folds a node and the foldable nodes inside it.
   */
  private static void collapseAll(AuthorComponent4 component, AuthorNode node) {
    if (node instanceof ContainerNode && isFoldable(component, (ContainerNode) node)) {
      component.getFoldedElements().add((ContainerNode) node);
    }
    if (node instanceof AuthorParentNode) {
      for (AuthorNode child : ((AuthorParentNode) node).getContentNodes()) {
        collapseAll(component, child);
      }
    }
  }

  /**
   * Folds all the foldable elements except an element and those that hold it, so that only it
   * shows unfolded.
   *
   * @param component The component.
   * @param node The element.
   */
  public static void collapseOtherFolds(AuthorComponent4 component, ContainerNode node) {
    if (node == null || component.getController().getDocument() == null) {
      return;
    }
    collapseAll(component, component.getController().getDocument());
    for (AuthorNode kept = node; kept != null; kept = kept.getParent()) {
      component.getFoldedElements().remove(kept);
    }
    component.refreshEditor();
  }

  /**
   * Unfolds all the elements.
   *
   * @param component The component.
   */
  public static void expandAll(AuthorComponent4 component) {
    component.getFoldedElements().clear();
    component.refreshEditor();
  }

  /**
   * Unfolds the elements inside an element.
   *
   * @param component The component.
   * @param node The element.
   */
  public static void expandChildFolds(AuthorComponent4 component, ContainerNode node) {
    if (node == null) {
      return;
    }
    Set<ContainerNode> folded = component.getFoldedElements();
    for (Iterator<ContainerNode> it = folded.iterator(); it.hasNext();) {
      ContainerNode foldedNode = it.next();
      if (foldedNode != node && foldedNode.getStartOffset() > node.getStartOffset()
          && foldedNode.getEndOffset() < node.getEndOffset()) {
        it.remove();
      }
    }
    component.refreshEditor();
  }

  /**
   * @param component The component.
   * @param offset An offset of the document.
   * @return The start offset of the innermost foldable element that holds the offset; -1 when no
   *         foldable element holds it.
   */
  public static int getFoldAtOffset(AuthorComponent4 component, int offset) {
    AuthorNode node = component.getController().getNodeAt(offset);
    for (; node != null; node = node.getParent()) {
      if (node instanceof ContainerNode && isFoldable(component, (ContainerNode) node)) {
        return node.getStartOffset();
      }
    }
    return -1;
  }

  /**
   * Folds the foldable element that starts at an offset, or unfolds it when it is folded.
   *
   * @param component The component.
   * @param foldStartOffset The start offset of the element, as
   *          {@link #getFoldAtOffset(AuthorComponent4, int)} gives it.
   * @return The element, <code>null</code> when no foldable element starts there.
   */
  public static ContainerNode toggleFold(AuthorComponent4 component, int foldStartOffset) {
    if (foldStartOffset < 0) {
      return null;
    }
    ContainerNode node = component.getController().getNodeAt(foldStartOffset + 1);
    while (node != null && node.getStartOffset() != foldStartOffset) {
      node = node.getParent() instanceof ContainerNode ? (ContainerNode) node.getParent() : null;
    }
    if (node == null || !isFoldable(component, node)) {
      return null;
    }
    Set<ContainerNode> folded = component.getFoldedElements();
    if (!folded.remove(node)) {
      folded.add(node);
      // The caret does not stay in hidden content.
      int caret = component.getCaretOffset();
      if (caret > node.getStartOffset() && caret <= node.getEndOffset()) {
        component.moveTo(node.getEndOffset() + 1);
      }
    }
    component.refreshEditor();
    return node;
  }

  /**
   * @return <code>true</code> if the styles of an element make it foldable.
   */
  private static boolean isFoldable(AuthorComponent4 component, ContainerNode node) {
    CssStyleTree styles = component.getStyleSheet();
    Styles nodeStyles = styles != null && node.getType() == AuthorNode.NODE_TYPE_ELEMENT
        ? styles.getStyles(node) : null;
    return nodeStyles != null && nodeStyles.isFoldable();
  }
}
