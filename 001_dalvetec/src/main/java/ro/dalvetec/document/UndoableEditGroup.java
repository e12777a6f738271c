/*
 * Compound edit whose undo and redo, when a listener is set, replay each child edit here and
 * report each child that is not itself a group to the listener. Without a listener the plain
 * CompoundEdit behaviour is used.
 */
package ro.dalvetec.document;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Compound edit that can be reverted calls the listener to be sure that pending edits
 * will be redone/undone in the appropriate order.
 */

public class UndoableEditGroup extends CompoundEdit {

  private UndoRedoListener listener;

  public UndoableEditGroup(UndoRedoListener listener) {
    super();
    this.listener = listener;
  }

  public List<UndoableEdit> getEdits() {
    return edits;
  }

  @Override
  public void undo() throws CannotUndoException {
    if (listener != null) {
      Vector<UndoableEdit> copy = new Vector<UndoableEdit>(edits);
      // Clearing first makes super.undo() only check and update the compound's own state without
      // touching the children; the finally puts the edits back even if it throws.
      edits.clear();
      try {
        super.undo();
      } finally {
        edits.addAll(copy);
      }
      // The last edit is undone first; nested groups are not reported, since with a listener they
      // report their own children.
      for (int i = edits.size(); i-- > 0;) {
        UndoableEdit undoableEdit = edits.elementAt(i);
        undoableEdit.undo();
        if (!(undoableEdit instanceof UndoableEditGroup)) {
          listener.editUndone(undoableEdit);
        }
      }
    } else {
      super.undo();
    }
  }

  @Override
  public void redo() throws CannotRedoException {
    if (listener != null) {
      Vector<UndoableEdit> copy = new Vector<UndoableEdit>(edits);
      edits.clear();
      try {
        super.redo();
      } finally {
        edits.addAll(copy);
      }
      // Redo replays the children in insertion order, the reverse of undo.
      for (Enumeration<UndoableEdit> e = edits.elements(); e.hasMoreElements();) {
        UndoableEdit undoableEdit = e.nextElement();
        undoableEdit.redo();
        if (!(undoableEdit instanceof UndoableEditGroup)) {
          listener.editRedone(undoableEdit);
        }
      }
    } else {
      super.redo();
    }
  }

  public void setListener(UndoRedoListener listener) {
    this.listener = listener;
  }
}
