package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.css.CssEditorKit;

/**
 * Receives the changes of a whole edited document; its callbacks do nothing, a listener
 * overrides those it needs.
 */
public abstract class EditorListenerAdapter {
  /**
   * The whole document was replaced: what referred to its former content is invalid.
   *
   * @param allCleared <code>true</code> when nothing of the former content stays.
   */
  public void allInvalidated(boolean allCleared) {
    // Nothing by default.
  }

  /**
   * The styles of the document are computed by another kit.
   *
   * @param oldEditorKit The former kit, may be <code>null</code>.
   * @param newEditorKit The new kit, may be <code>null</code>.
   */
  public void editorKitChanged(CssEditorKit oldEditorKit, CssEditorKit newEditorKit) {
    // Nothing by default.
  }
}
