package ro.dalvetec.diff.compare;

import ro.dalvetec.diff.ui.BaseDiffEditorInterface;

/**
 * Gives access to the left and right side editors.
 */
public interface TwoSideEditors {

  /**
   * Both editors are read when the diff inputs are built.
   */
  public BaseDiffEditorInterface getLeftEditor();
  public BaseDiffEditorInterface getRightEditor();
}
