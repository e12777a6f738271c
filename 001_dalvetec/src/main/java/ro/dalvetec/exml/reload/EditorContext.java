package ro.dalvetec.exml.reload;

import java.io.IOException;
import java.net.URL;

/**
 * The editor of a document that a {@link AbstractDocumentHandler} looks after when the document's
 * file changes or disappears outside the application.
 */
public interface EditorContext {

  /**
   * @return The location of the edited document.
   */
  URL getEditorLocation();

  /**
   * @return <code>true</code> when the editor holds changes that are not saved.
   */
  boolean isModified();

  /**
   * Loads the document again from its file, dropping the editor's changes.
   *
   * @throws IOException When the file cannot be read.
   */
  void reload() throws IOException;

  /**
   * Closes the editor.
   */
  void close();
}
