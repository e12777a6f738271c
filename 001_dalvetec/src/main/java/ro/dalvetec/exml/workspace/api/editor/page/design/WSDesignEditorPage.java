package ro.dalvetec.exml.workspace.api.editor.page.design;

import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The wsdesign editor page.
 */
public interface WSDesignEditorPage {
  /**
   * Set read only.
   * @param reason The reason.
   */
  void setReadOnly(ReadOnlyReason reason);

  /**
   * Set editable.
   * @param editable The editable.
   */
  void setEditable(boolean editable);

  /**
   * Is editable.
   * @return The editable.
   */
  boolean isEditable();

  /**
   * Get parent editor.
   * @return The parent editor.
   */
  WSEditor getParentEditor();

  /**
   * Request focus.
   */
  void requestFocus();

  /**
   * Has focus.
   * @return The focus.
   */
  boolean hasFocus();
}
