package ro.dalvetec.ui.action.dnd;

/**
 * The drop feedback.
 */
public enum DropFeedback {
  /**
   * tree.
   */
  TREE;
}
