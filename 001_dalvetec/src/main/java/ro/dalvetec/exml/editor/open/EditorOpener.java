package ro.dalvetec.exml.editor.open;

import java.io.IOException;
import java.net.URL;

/**
 * Opens a document in an editor: the editor managers of the main window are editor openers.
 */
public interface EditorOpener {

  /**
   * Opens a document, or selects its editor if it is already open.
   *
   * @param url The location of the document.
   * @throws IOException When the document cannot be opened.
   */
  void open(URL url) throws IOException;
}
