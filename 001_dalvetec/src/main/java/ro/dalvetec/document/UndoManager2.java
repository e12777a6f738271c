package ro.dalvetec.document;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An undo manager that merges an edit into the group of the previous one when
 * {@link #canMerge(UndoableEdit, UndoableEdit)} allows it, so that they undo together.
 */
public class UndoManager2 extends UndoManager {

  private static final long serialVersionUID = 1L;

  /** The group the last edit went into, still open for merging. */
  private CompoundEdit current;
  /** The last edit added. */
  private UndoableEdit lastEdit;

  /**
   * @param newEdit The edit being added.
   * @param oldEdit The edit added before it.
   * @return <code>true</code> to undo them together. Never, by default.
   */
  protected boolean canMerge(UndoableEdit newEdit, UndoableEdit oldEdit) {
    return false;
  }

  /**
   * @param firstEdit The first edit of the group.
   * @return A new group of edits.
   */
  protected CompoundEdit createCompoundEdit(UndoableEdit firstEdit) {
    return new CompoundEdit();
  }

  @Override
  public synchronized boolean addEdit(UndoableEdit edit) {
    if (current != null && current == editToBeUndone() && lastEdit != null && canMerge(edit, lastEdit)) {
      current.addEdit(edit);
    } else {
      closeGroup();
      current = createCompoundEdit(edit);
      current.addEdit(edit);
      super.addEdit(current);
    }
    lastEdit = edit;
    return true;
  }

  private void closeGroup() {
    if (current != null && current.isInProgress()) {
      current.end();
    }
  }

  @Override
  public synchronized boolean canUndo() {
    if (current != null && current.isInProgress() && current == editToBeUndone()) {
      return true;
    }
    return super.canUndo();
  }

  @Override
  public synchronized void undo() throws CannotUndoException {
    closeGroup();
    current = null;
    super.undo();
  }

  @Override
  public synchronized void redo() throws CannotRedoException {
    closeGroup();
    current = null;
    super.redo();
  }
}
