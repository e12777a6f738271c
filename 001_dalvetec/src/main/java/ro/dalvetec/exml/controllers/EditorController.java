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
   * @param ditaRefere[] null The dita refere[] null.
   * @param text The text.
   * @param ditaMapEditorManager The dita map editor manager.
   * @param object The object.
   * @param archiveBrowser The archive browser.
   * @return The open in editor.
   */
  public Object openInEditor(URL uRL, ditaRefere[...] null ditaRefere[] null, String text, DitaMapEditorManager ditaMapEditorManager, Object object, ArchiveBrowser archiveBrowser) { /*W6?*/
    // W6 TODO
    return null;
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
  public Object openUrl(URL uRL, Object object, Object object2, DitaMapEditorManager ditaMapEditorManager, DitaMapEditorManager ditaMapEditorManager2, ArchiveBrowser archiveBrowser) { /*W6?*/
    // W6 TODO
    return null;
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
  public Object openEditor(URL uRL, Object object, Object object2, DitaMapEditorManager ditaMapEditorManager, DitaMapEditorManager ditaMapEditorManager2, ArchiveBrowser archiveBrowser) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Apply caret offset.
   * @param initialCaretOffset The initial caret offset.
   * @param sourceContent The source content.
   * @param editorPageHost The editor page host.
   * @return The apply caret offset.
   */
  public Object applyCaretOffset(int initialCaretOffset, String sourceContent, EditorPageHost editorPageHost) { /*W6?*/
    // W6 TODO
    return null;
  }
}
