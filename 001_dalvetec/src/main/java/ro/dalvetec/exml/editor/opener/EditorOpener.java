package ro.dalvetec.exml.editor.opener;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Opens a document on a page of its editor: the editor managers of the main window are editor
 * openers.
 */
public interface EditorOpener {

  /**
   * Opens a document, or selects its editor if it is already open, and shows a page of it.
   *
   * @param url The location of the document.
   * @param page The page to show, such as "Text"; <code>null</code> for the editor's own choice.
   * @param loadContext The context of the loading, may be <code>null</code>.
   * @return The editor, or <code>null</code> if it cannot be opened.
   * @throws IOException When the document cannot be opened.
   */
  EditorPageHost open(URL url, String page, Object loadContext) throws IOException;
}
