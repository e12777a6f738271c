package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The document save listener.
 */
public interface DocumentSaveListener {

  /**
   * Called when the editor saved.
   */
  default void editorSaved(URL url) {
  }

  /**
   * Called when the editor about to be saved.
   */
  default void editorAboutToBeSaved(URL url) {
  }
}
