package ro.dalvetec.diff.ui.editors;

import ro.dalvetec.diff.ui.DiffEditorInterface;

/**
 * The two editors of a two-way comparison.
 */
public class DiffEditorPair {

  /** The left editor. */
  private final DiffEditorInterface leftEditor;
  /** The right editor. */
  private final DiffEditorInterface rightEditor;

  /**
   * Constructor.
   *
   * @param leftEditor The left editor.
   * @param rightEditor The right editor.
   */
  public DiffEditorPair(DiffEditorInterface leftEditor, DiffEditorInterface rightEditor) {
    this.leftEditor = leftEditor;
    this.rightEditor = rightEditor;
  }

  /** @return The left editor. */
  public DiffEditorInterface getLeftEditor() {
    return leftEditor;
  }

  /** @return The right editor. */
  public DiffEditorInterface getRightEditor() {
    return rightEditor;
  }
}
