package ro.dalvetec.exml.editor.outline;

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

}
