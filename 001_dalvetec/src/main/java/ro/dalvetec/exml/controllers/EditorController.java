package ro.dalvetec.exml.controllers;

import java.net.URL;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The editor controller.
 */
public class EditorController {
  /**
   * Opens a resource in an editor, or selects its editor if it is open.
   * @param url The location of the resource.
   * @param contentType The content type, or <code>null</code> to detect it.
   * @param input The name of the view that asks, or <code>null</code>.
   * @param editorManager The editor manager that opens it.
   * @param secondaryManager The editor manager that opens it when the first is <code>null</code>.
   * @param archiveBrowser The archive browser.
   */
  public static void openInEditor(URL url, String contentType, String input, DitaMapEditorManager editorManager, Object secondaryManager, ArchiveBrowser archiveBrowser) {
    openEditor(url, contentType, input, editorManager,
        secondaryManager instanceof DitaMapEditorManager ? (DitaMapEditorManager) secondaryManager : null,
        archiveBrowser);
  }

  /**
   * Open url.
   * @param uRL The u rl.
   * @param object The object.
   * @param object2 The object2.
   * @param ditaMapEditorManager The dita map editor manager.
   * @param ditaMapEditorManager2 The dita map editor manager2.
   * @param archiveBrowser The archive browser.
   * @return The open url.
   */
  public static void openUrl(URL url, String contentType, String input, DitaMapEditorManager editorManager, DitaMapEditorManager secondaryManager, ArchiveBrowser archiveBrowser) {
    openEditor(url, contentType, input, editorManager, secondaryManager, archiveBrowser);
  }

  /**
   * Place caret.
   * @param caretPosition The caret position.
   * @param editing The editing.
   * @param editorPage The editor page.
   */
  public static void placeCaret(int caretPosition, String editing, EditorPageHost editorPage) {
    // W6 TODO
  }

  /**
   * Opens a resource in an editor, or selects its editor if it is open. The editor manager takes
   * the content type of the resource from the resource itself.
   * @param url The location of the resource.
   * @param contentType The content type, or <code>null</code> to detect it.
   * @param input The name of the view that asks, or <code>null</code>.
   * @param editorManager The editor manager that opens it.
   * @param secondaryManager The editor manager that opens it when the first is <code>null</code>.
   * @param archiveBrowser The archive browser.
   * @return The editor, and whether the resource was opened.
   */
  public static EditorOpenResult openEditor(URL url, String contentType, String input, DitaMapEditorManager editorManager, DitaMapEditorManager secondaryManager, ArchiveBrowser archiveBrowser) {
    DitaMapEditorManager manager = editorManager != null ? editorManager : secondaryManager;
    EditorPageHost editor = manager != null ? manager.open(url, null, null) : null;
    return new EditorOpenResult(editor, editor != null);
  }

  /**
   * Apply caret offset.
   * @param initialCaretOffset The initial caret offset.
   * @param sourceContent The source content.
   * @param editorPageHost The editor page host.
   * @return The apply caret offset.
   */
  public static void applyCaretOffset(int initialCaretOffset, String sourceContent, EditorPageHost editorPageHost) {
    // W6 TODO: waits on the editor page API of the editor area.
  }
}
