package ro.dalvetec.ecss.document;

import javax.swing.undo.UndoableEdit;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The author edit listener.
 */
public interface AuthorEditListener {
  /**
   * Check modification allowed.
   */
  boolean checkModificationAllowed(int pos);

  /**
   * Record edit.
   */
  void recordEdit(AuthorEdit edit);

  /**
   * On undo.
   */
  void onUndo(UndoableEdit anEdit);

  /**
   * On redo.
   */
  void onRedo(UndoableEdit anEdit);

  /**
   * Disable recording.
   */
  void disableRecording(ContainerNode node);

  /**
   * Enable recording.
   */
  void enableRecording(ContainerNode node);
}
