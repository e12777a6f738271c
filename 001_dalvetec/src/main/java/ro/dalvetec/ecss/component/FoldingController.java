package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The folding controller.
 */
public class FoldingController {
  /**
   * Collapse child folds.
   */
  public static void collapseChildFolds(AuthorComponent4 authorComponent4, ContainerNode containerNode) {
  }

  /**
   * Collapse other folds.
   */
  public static void collapseOtherFolds(AuthorComponent4 authorComponent4, ContainerNode containerNode) {
  }

  /**
   * Expand all.
   */
  public static void expandAll(AuthorComponent4 authorComponent4) {
  }

  /**
   * Expand child folds.
   */
  public static void expandChildFolds(AuthorComponent4 authorComponent4, ContainerNode containerNode) {
  }

  /**
   * Gets the fold at offset.
   */
  public static int getFoldAtOffset(AuthorComponent4 authorComponent4, int value) {
    return 0;
  }

  /**
   * Toggle fold.
   */
  public static Object toggleFold(AuthorComponent4 authorComponent4, int value) {
    return null;
  }
}
