package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.ui.SwingThreadUtil;

/**
 * A listener that can react to saves and location changes of the edited document in the editor.
 */
public abstract class EditorUrlListener {
  
  /**
   * <code>true</code> to notify asynchronously.
   */
  private boolean asynchronous = true;

  /**
   * Save listener.
   */
  private DocumentSaveListener saveListener = new DocumentSaveListener() {
    
    /**
     * @see ro.dalvetec.exml.editor.DocumentSaveListener#editorSaved(java.net.URL)
     */
    @Override
    public void editorSaved(URL targetURLString) {
      // Saves go through handleSave, so the asynchronous setting and the null check apply to them
      // too.
      handleSave(targetURLString);
    }
  };

  /**
   * Creates a save listener container.
   *
   * @param dma The manager whose editors are listened.
   * @param saveOnLocationChange <code>true</code> If the listener should be notified
   *                             if the actually location of the document changes.
   */
  public EditorUrlListener(final DitaMapEditorManager dma, boolean saveOnLocationChange) {
    // With no manager, nothing is attached and onSave never fires.
    if (dma != null) {
      dma.addEditorManagerListener(new EditorManagerAdapter() {
        @Override
        public void editorActivated(EditorPageHost editor) {
          if (editor != null) {
            // Removing before adding leaves a single registration when the same editor is
            // activated or opened again.
            editor.removePrioritySaveListener(saveListener);
            editor.addPrioritySaveListener(saveListener);
          }
        }

        @Override
        public void editorClosed(EditorHandle editorHandle) {
          if (editorHandle != null && editorHandle.hasEditor()) {
            // Detaches the listener so a closed editor no longer reports saves.
            editorHandle.getEditor(false).removePrioritySaveListener(saveListener);
          }
        }

        @Override
        public void editorOpened(EditorHandle editorHandle) {
          if (editorHandle != null && editorHandle.hasEditor()) {
            EditorPageHost editor = editorHandle.getEditor(false);
            editor.removePrioritySaveListener(saveListener);
            editor.addPrioritySaveListener(saveListener);
          }
        }
        
        @Override
        public void editorLocationChanged(URL newEditorLocation) {
          // A location change is handled like a save, but only when the constructor flag asked for
          // it.
          if (saveOnLocationChange) {
            handleSave(newEditorLocation);
          }
        }
      });
    }
  }

  /**
   * Called when a document is saved (or the location of the document changes).
   *
   * @param location The location of the document.
   */
  protected abstract void onSave(URL location);

  /**
   * @param asynchronous <code>true</code> to notify asynchronously.
   */
  public void setAsynchronous(boolean asynchronous) {
    // This is read on each notification, so it affects only later saves.
    this.asynchronous = asynchronous;
  }
  
  /**
   * Handle save action.
   * 
   * @param targetURLString The save URL.
   */
  private void handleSave(URL targetURLString) {
    // Null locations are dropped without notice.
    if (targetURLString != null) {
      if (asynchronous) {
        // In asynchronous mode the caller returns at once. Otherwise it waits until onSave has
        // run.
        SwingThreadUtil.invokeLater(() -> onSave(targetURLString));
      } else {
        SwingThreadUtil.invokeAndWait(() -> onSave(targetURLString));
      }
    }
  }

}
