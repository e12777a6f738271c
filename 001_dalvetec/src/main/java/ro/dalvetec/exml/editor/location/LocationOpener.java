package ro.dalvetec.exml.editor.location;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Opens a document and shows a place of it (a problem, a search result).
 */
public interface LocationOpener {
  /**
   * @param url The document.
   * @param target The place to show.
   * @param requestFocus <code>true</code> to give the focus to the editor.
   * @param loadContext How the document is loaded, or <code>null</code>.
   * @throws IOException When the document cannot be opened.
   */
  void openAndShowLocation(URL url, DocumentPositionedInfo target, boolean requestFocus, Object loadContext)
      throws IOException;
}
