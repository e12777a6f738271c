package ro.dalvetec.exml.editor.open;

import java.io.IOException;
import java.net.URL;

/**
 * Opens a document in an editor: the editor managers of the main window are editor openers, so
 * also the openers the file history reopens its documents through.
 */
public interface EditorOpener extends DitaMapOpener {

  /**
   * Opens a document, or selects its editor if it is already open.
   *
   * @param url The location of the document.
   * @throws IOException When the document cannot be opened.
   */
  @Override
  void open(URL url) throws IOException;
}
