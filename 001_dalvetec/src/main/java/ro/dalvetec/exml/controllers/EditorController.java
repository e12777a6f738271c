package ro.dalvetec.exml.controllers;

import java.io.IOException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.ui.SwingThreadUtil;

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
   * @throws IOException When no editor opened the resource.
   */
  public static void openInEditor(URL url, String contentType, String input, DitaMapEditorManager editorManager, Object secondaryManager, ArchiveBrowser archiveBrowser) throws IOException {
    EditorOpenResult result = openEditor(url, contentType, input, editorManager,
        secondaryManager instanceof DitaMapEditorManager ? (DitaMapEditorManager) secondaryManager : null,
        archiveBrowser);
    if (!result.isOpened()) {
      throw new IOException("Cannot open " + url);
    }
  }

  /**
   * Open url.
   * @param uRL The u rl.
   * @param object The object.
   * @param object2 The object2.
   * @param ditaMapEditorManager The dita map editor manager.
   * @param ditaMapEditorManager2 The dita map editor manager2.
   * @param archiveBrowser The archive browser.
   * @return The editor of the URL, <code>null</code> when no manager opened it.
   */
  public static EditorPageHost openUrl(URL url, String contentType, String input, DitaMapEditorManager editorManager, DitaMapEditorManager secondaryManager, ArchiveBrowser archiveBrowser) {
    return (EditorPageHost) openEditor(url, contentType, input, editorManager, secondaryManager, archiveBrowser).getEditor();
  }

  /**
   * Places the caret of a new editor where its template asks.
   * @param caretPosition The offset of the caret in the content of the template, -1 for none.
   * @param editing The content of the template.
   * @param editorPage The editor.
   */
  public static void placeCaret(int caretPosition, String editing, EditorPageHost editorPage) {
    applyCaretOffset(caretPosition, editing, editorPage);
  }

  /**
   * Opens a resource in an editor, or selects its editor if it is open, and records it among the
   * recently opened files (File &gt; Reopen). The editor manager takes the content type of the
   * resource from the resource itself.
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
    if (editor != null && manager instanceof BaseEditorManager
        && ((BaseEditorManager) manager).getFileHistory() != null) {
      ((BaseEditorManager) manager).getFileHistory().addUrl(url);
    }
    return new EditorOpenResult(editor, editor != null);
  }

  /**
   * Places the caret of the text page of an editor at an offset of the content it was opened with.
   * @param initialCaretOffset The offset in the content, -1 for none.
   * @param sourceContent The content.
   * @param editorPageHost The editor.
   */
  public static void applyCaretOffset(int initialCaretOffset, String sourceContent, EditorPageHost editorPageHost) {
    EditorPage page = editorPageHost != null ? editorPageHost.getCurrentPage() : null;
    if (initialCaretOffset < 0 || !(page instanceof BaseEditorPage)) {
      return;
    }
    if (!SwingUtilities.isEventDispatchThread()) {
      // The editor is changed on the event thread, where it was made.
      SwingThreadUtil.invokeAndWait(() -> applyCaretOffset(initialCaretOffset, sourceContent, editorPageHost));
      return;
    }
    JTextComponent text = ((BaseEditorPage) page).getTextComponent();
    // The document keeps the content as it was written, so the offset holds in it.
    text.setCaretPosition(Math.min(initialCaretOffset, text.getDocument().getLength()));
  }
}
