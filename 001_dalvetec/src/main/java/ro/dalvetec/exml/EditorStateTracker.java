package ro.dalvetec.exml;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorContext;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Tracks the state of the current editor and forwards its changes to the owner.
 *
 */
public class EditorStateTracker 
  extends EditorManagerAdapter 
  implements EditorStateListener {

  /**
   * The owner of this object, notified about editor changes.
   */
  private final EditorStateConsumer owner;
  
  /**
   * Current editor.
   */
  private EditorPageHost currentEditor;
  
  /**
   * Editor changes listener for tracking the state of the current editor.
   */
  private EditorChangeListener editorChangeListener = new DocumentEventAdapter() {

    @Override
    public void loadedFileChanged(Descriptor descriptor) {
      // The owner always receives the tracked current editor, not the descriptor that fired the
      // event.
      notifyEditorChanged(currentEditor);
    }

    @Override
    public void modifiedStateChanged(Descriptor descriptor) {
      notifyEditorChanged(currentEditor);
    }
    
    @Override
    public void nameChanged(EditorContext descriptor) {
      notifyEditorChanged(currentEditor);
    }
  };
  
  /**
   * Automatically forwards the editor state changes to the instance owner.
   */
  private boolean autoNotify = true;
  
  /**
   * Constructor.
   * 
   * @param owner The owner of this object.
   */
  public EditorStateTracker(EditorStateConsumer owner) {
    this.owner = owner;
  }
  
  /**
   * Sets the current editor.
   * 
   * @param editor The current editor.
   */
  @Override
  public void setEditor(EditorPageHost editor) {
    // Stop listening to the previous editor
    if (this.currentEditor != null) {
      // The listener is detached first, so the previous editor's later events cannot reach the
      // owner under the new current editor.
      this.currentEditor.removeEditorListener(editorChangeListener);
    }
    this.currentEditor = editor;
    if (this.currentEditor != null) {
      this.currentEditor.addEditorListener(editorChangeListener);
    }
    // The owner is notified even when the editor is null or unchanged.
    notifyEditorChanged(editor);
  }
  
  /**
   * Forwards the editor changes to the owner, if auto notification is enabled.
   * 
   * @param aEditor Current editor after the change occurred or null if no editor is open.
   */
  private void notifyEditorChanged(EditorPageHost aEditor) {
    // While auto notification is off, changes are dropped, not queued.
    if (autoNotify) {
      owner.editorStateChanged(aEditor);
    }
  }
  
  @Override
  public void onEditorClosed(EditorHandle editorHandle) {
    // Stop listening to the closed editor
    if (editorHandle != null) {
      // The result of getEditor(false) is used without a null check, so it must be non-null for
      // any handle passed here.
      editorHandle.getEditor(false).removeEditorListener(editorChangeListener);
    }
    // The current editor is cleared only when the closed editor is the tracked one. The owner is
    // not notified here.
    if (this.currentEditor == (editorHandle != null ? editorHandle.getEditor(false) : null)) {
      this.currentEditor = null;
    }
  }

  @Override
  public void setAutoNotify(boolean useAutoNotify) {
    this.autoNotify = useAutoNotify;
    if (autoNotify) {
      // Turning notification back on pushes the current state, so the owner catches up on changes
      // it missed while notification was off.
      notifyEditorChanged(currentEditor);
    }
  }
}
