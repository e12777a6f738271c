package ro.dalvetec.exml.editor.outline;

import javax.swing.text.JTextComponent;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.exml.editor.xmleditor.support.events.EditorManagerListener;

/**
 * An editor on which the actions from the outline view will be performed.
 */
public interface CCEditorHolder extends EditorManagerListener, SystemIdProvider {

  /**
   * Get the CCEditor component holder.
   *
   * @return The CCEditor component holder.
   */
  CCEditor getCCEditor();

  /**
   * Returns the text component of the editor, whose document the outline shows.
   *
   * @return The text component, <code>null</code> when the editor has none.
   */
  default JTextComponent getCurrentEditor() {
    CCEditor ccEditor = getCCEditor();
    return ccEditor != null ? ccEditor.getActiveComponent() : null;
  }
}
