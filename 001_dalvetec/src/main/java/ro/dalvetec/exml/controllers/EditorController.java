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
   * Open in editor.
   * @param uRL The u rl.
   * @param contentType The content type, or <code>null</code> to detect it.
   * @param input The name of the view that asks, or <code>null</code>.
   * @param ditaMapEditorManager The dita map editor manager.
   * @param object The object.
   * @param archiveBrowser The archive browser.
   * @return The open in editor.
   */
  public static void openInEditor(URL url, String contentType, String input, DitaMapEditorManager editorManager, Object secondaryManager, ArchiveBrowser archiveBrowser) {
    // W6 TODO: waits on the editor managers of the editor area.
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
   * Open editor.
   * @param uRL The u rl.
   * @param object The object.
   * @param object2 The object2.
   * @param ditaMapEditorManager The dita map editor manager.
   * @param ditaMapEditorManager2 The dita map editor manager2.
   * @param archiveBrowser The archive browser.
   * @return The open editor.
   */
  public static EditorOpenResult openEditor(URL url, String contentType, String input, DitaMapEditorManager editorManager, DitaMapEditorManager secondaryManager, ArchiveBrowser archiveBrowser) {
    // W6 TODO: waits on the editor managers of the editor area.
    return new EditorOpenResult(null, false);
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
