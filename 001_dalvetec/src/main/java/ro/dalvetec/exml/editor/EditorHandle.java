package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;

/**
 * An editor handle encapsulates an editor that may be only a place holder
 * editor until it is resolved.
 */
public class EditorHandle implements Editor<EditorPageHost> {

  /**
   * Editor instance.
   *
   */
  private EditorPageHost editor;

  /**
   * Create an editor handle with a specific editor associated
   *
   * @param editor the editor associated and returned by {@link #resolve(boolean)}
   */
  public EditorHandle(EditorPageHost editor) {
    // The editor must not be null, since every method dereferences it.
    this.editor = editor;
  }

  @Override
  public boolean isRealEditor() {
    return !editor.isPlaceHolderEditor();
  }

  @Override
  public boolean isClosed() {
    return editor.isEditorClosed();
  }

  @Override
  public EditorPageHost resolve(boolean createEditorIfAbsent) {
    // A placeholder is swapped for an existing real editor with the same system ID. Otherwise it
    // is replaced only when creation is requested. The handle keeps the resolved editor, so later
    // calls return it directly.
    if (editor.isPlaceHolderEditor()) {
      //
      // check whether a real editor already exists; if it does, return the real one instead
      //
      EditorHandle findEditor = editor.getEditorManager().findEditor(getSystemId());
      if (findEditor != null && findEditor.isRealEditor()) {
        editor = findEditor.editor;
      } else {
        if (createEditorIfAbsent) {
          editor = editor.getEditorManager().replaceHolderEditorNow(editor);
        }
      }
    }
    return editor;
  }
  
  @Override
  public URL getLocation() {
    return editor.getEditorLocation();
  }

  @Override
  public String getSystemId() {
    return editor.getSystemId();
  }

  @Override
  public String getContentType() {
    return editor.getContentType();
  }

  @Override
  public boolean isModified() {
    return editor.isModified();
  }

  @Override
  public boolean isNewDocument() {
    return editor.isNewDocument();
  }

  @Override
  public boolean equals(Object object) {
    boolean b = false;
    if (object instanceof EditorHandle) {
      EditorHandle h = (EditorHandle) object;
      // Equality depends on content type, system ID and editor manager. A handle still holding a
      // placeholder can therefore equal one holding the real editor for the same document.
      b = Equaler.verifyEquals(h.getContentType(), getContentType()) &&
          Equaler.verifyEquals(h.getSystemId(), getSystemId()) &&
          Equaler.verifyEquals(h.editor.getEditorManager(), editor.getEditorManager());
    }
    return b;
  }

  @Override
  public String toString() {
    return editor.toString();
  }

}
