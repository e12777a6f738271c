package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.state.EditorStateStore;

/**
 * This class is intended for tracing state of opened and closed editors.
 * Editors whose loaded file changed are not recorded when closed.
 */
public class EditorManagerLogger extends EditorManagerAdapter {

  /**
   * Editors whose loaded file changed.
   */
  private Set<EditorPageHost> loadedEditors = new HashSet<>();
  
  /**
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorOpened(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorOpened(EditorHandle editorHandle) {
    // Only handles that carry an editor are tracked. The listener marks an editor whose file is
    // replaced, so its state is skipped when it closes.
    if (editorHandle != null && editorHandle.hasEditor()) {
      final EditorListener2 changeListener = new EditorListener2() {
        @Override
        public void loadedFileChanged(Descriptor desc) {
          loadedEditors.add(editorHandle.getEditor(false));
        }
      };
      editorHandle.getEditor(false).addEditorListener(changeListener);
      
      // On open, no caret position is stored.
      recordEditorState(editorHandle.getEditor(false), false);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorClosed(EditorHandle editorHandle) {
    // The handle here must be non-null and carry an editor.
    EditorPageHost editor = editorHandle.getEditor(false);
    // The removal both tests the mark and clears it. Placeholder editors are never recorded.
    if (loadedEditors.remove(editor)) {
        // Do not save state.
    } else if (!editor.isPlaceHolderEditor()) {
      recordEditorState(editor, true);
    }
  }
  
  /**
   * Record editor state.
   * 
   * @param editor Editor to record state.
   * @param documentLoaded <code>true</code> to also record the caret position of the current page.
   */
  public static void recordEditorState(EditorPageHost editor, boolean documentLoaded) {
    // Null when no association matches the system ID, which leaves the editor type null.
    FileTypeAssociation fileTypeAssociation =
        FileTypes.findAssociation(editor.getSystemId(), null);
    
    String editorType = null;
    if (fileTypeAssociation != null) {
      editorType = fileTypeAssociation.getContentType();
    }
    
    String documentTypeInitialPage = editor.getDocumentTypeInitialPage();
    // The document type's own initial page takes priority. Otherwise the default for the editor
    // type is used.
    if (documentTypeInitialPage == null) {
      documentTypeInitialPage = InitialPages.getInitialPage(editorType);
    }
    URL editorLocation = editor.getEditorLocation();
    // The caret is read only when it was asked for and a current page exists.
    boolean useCaretLocation = documentLoaded && editor.getCurrentPage() != null;
    EditorStateStore.getInstance().setEditorState(
            (editorLocation != null ? editorLocation.toExternalForm() : null),
            editor.getCurrentPageID(),
            documentTypeInitialPage,
            editor.getContentType(),
            editorType,
            useCaretLocation ? editor.getCurrentPage().getCaretPosition() : null);
  }
}
