package ro.dalvetec.document;

import javax.swing.undo.UndoableEdit;

/**
 * Told when a group of edits is undone or redone.
 */
public interface UndoRedoListener {

  /**
   * @param edit The edit that was undone.
   */
  void editUndone(UndoableEdit edit);

  /**
   * @param edit The edit that was redone.
   */
  void editRedone(UndoableEdit edit);
}
