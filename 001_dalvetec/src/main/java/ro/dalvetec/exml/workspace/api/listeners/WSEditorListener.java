package ro.dalvetec.exml.workspace.api.listeners;

/**
 * Told of the changes of an editor (saved, about to be saved, page changed, document type
 * extensions reconfigured); a listener overrides what it needs, the rest does nothing.
 */
public abstract class WSEditorListener extends WSEditorPageChangedListener {
  /**
   * The editor was saved. Does nothing by default.
   *
   * @param operationType How it was saved.
   */
  public void editorSaved(int operationType) {
    // Nothing to do.
  }

  /**
   * The editor is about to be saved.
   *
   * @param operationType How it is saved.
   * @return <code>true</code> to let it save, <code>false</code> to veto; <code>true</code> by
   * default.
   */
  public boolean editorAboutToBeSavedVeto(int operationType) {
    return true;
  }

  /**
   * The extensions of the editor's document type were loaded again. Does nothing by default.
   */
  public void documentTypeExtensionsReconfigured() {
    // Nothing to do.
  }
}
