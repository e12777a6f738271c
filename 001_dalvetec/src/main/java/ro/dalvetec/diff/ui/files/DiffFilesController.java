package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.ui.BaseDiffEditorInterface;

/**
 * What the copy of differences from one side to the other needs from a comparison: the two
 * editors, the differences, the actions, and the states that are switched during a copy.
 */
public interface DiffFilesController {

  /**
   * @return The left editor.
   */
  BaseDiffEditorInterface getLeftEditor();

  /**
   * @return The right editor.
   */
  BaseDiffEditorInterface getRightEditor();

  /**
   * @return The differences of the comparison.
   */
  DiffDocumentModel getEntryList();

  /**
   * @return The actions of the comparison.
   */
  DiffActionSet getActionSet();

  /**
   * @param editable <code>false</code> while a copy changes the documents.
   */
  void setEditable(boolean editable);

  /**
   * @return <code>true</code> if the comparison is editable.
   */
  boolean isEditable();

  /**
   * @param sync <code>true</code> to scroll the two editors together.
   */
  void setSyncScroll(boolean sync);

  /**
   * @return <code>true</code> if the whitespace differences are shown, which copies in Author mode.
   */
  boolean isShowingWhitespace();

  /**
   * @param merged <code>true</code> once differences were copied.
   */
  void setMerged(boolean merged);

  /**
   * Selects the difference at an offset of one side, or nothing if no difference is there.
   * 
   * @param offset The offset.
   * @param left <code>true</code> for the left side.
   */
  void moveToEntry(int offset, boolean left);
}
