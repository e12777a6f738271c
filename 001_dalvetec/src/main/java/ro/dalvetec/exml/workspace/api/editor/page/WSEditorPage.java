package ro.dalvetec.exml.workspace.api.editor.page;

import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The wseditor page.
 */
public interface WSEditorPage {

  /**
   * Has focus.
   */
  boolean hasFocus();

  /**
   * Set read only.
   */
  void setReadOnly(ReadOnlyReason reason);

  /**
   * Makes the page read-only for a reason told to the user.
   *
   * @param reason The reason.
   */
  default void setReadOnly(String reason) {
    setReadOnly(new ReadOnlyReason(reason));
  }

  /**
   * Set editable.
   */
  void setEditable(boolean editable);

  /**
   * Is editable.
   */
  boolean isEditable();

  /**
   * Get parent editor.
   */
  WSEditor getParentEditor();

  /**
   * Request focus.
   */
  void requestFocus();
}
