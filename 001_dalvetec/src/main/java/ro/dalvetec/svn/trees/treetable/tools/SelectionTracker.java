package ro.dalvetec.svn.trees.treetable.tools;

/**
 * Keeps a state of a tree table across a reload: capture before, restore after.
 */
public interface SelectionTracker {

  /**
   * Remembers the state.
   */
  void capture();

  /**
   * Applies the remembered state again.
   */
  void restore();
}
