package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The editor holder.
 */
public interface EditorHolder {

  /**
   * Returns the editor.
   */
  Editor getEditor(boolean flag);

  /**
   * Returns the editor url.
   */
  URL getEditorURL();
}
