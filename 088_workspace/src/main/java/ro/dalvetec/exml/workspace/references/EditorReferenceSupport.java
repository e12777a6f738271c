package ro.dalvetec.exml.workspace.references;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorHolder;

/**
 * Base of the providers that answer from the editors open in the workspace: gives the selected
 * editor and all open editors.
 */
public class EditorReferenceSupport {

  /**
   * Gets the editor selected in the main editing area.
   *
   * @return The selected editor, or <code>null</code> if none is selected.
   */
  protected Editor getSelectedEditor() {
    // W6 TODO: waits on the editor area's Editor and EditorHolder types.
    return null;
  }

  /**
   * Gets the editors open in the workspace.
   *
   * @return The open editors, never <code>null</code>.
   */
  protected EditorHolder[] getAllEditors() {
    // W6 TODO: waits on the editor area's Editor and EditorHolder types.
    return new EditorHolder[0];
  }
}
