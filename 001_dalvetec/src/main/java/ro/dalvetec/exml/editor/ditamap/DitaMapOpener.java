package ro.dalvetec.exml.editor.ditamap;

import java.io.IOException;
import java.net.URL;

/**
 * Opens a document (a DITA map in the DITA Maps Manager, any other in an editor).
 */
public interface DitaMapOpener {
  /**
   * @param url The location of the document.
   * @throws IOException When the document cannot be opened.
   */
  void open(URL url) throws IOException;
}
