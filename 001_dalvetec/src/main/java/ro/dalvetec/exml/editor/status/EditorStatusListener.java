package ro.dalvetec.exml.editor.status;

import ro.dalvetec.exml.editor.EditorStatus;

/**
 * Shows the status of a long operation (its message, progress and whether it can be canceled),
 * usually in a status bar.
 */
public interface EditorStatusListener {
  /**
   * @param status The new status.
   */
  void setStatus(EditorStatus status);
}
