package ro.dalvetec.exml.workspace.editorsupport;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * Provides access to the {@link WSEditor}.
 */
public interface EditorProvider {
  /**
   * Obtain the working editor.
   * 
   * @return the editor.
   */
  public abstract WSEditor getEditor();
}
