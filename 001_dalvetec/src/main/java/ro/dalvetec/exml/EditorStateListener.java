package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Follows the state of the current editor for an owner.
 */
public interface EditorStateListener {

  /**
   * @param editor The new current editor, <code>null</code> when none.
   */
  void setEditor(EditorPageHost editor);

  /**
   * @param autoNotify <code>true</code> to tell the owner about each change of the editor.
   */
  void setAutoNotify(boolean autoNotify);
}
