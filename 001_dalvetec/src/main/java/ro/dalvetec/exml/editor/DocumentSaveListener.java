package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The document save listener.
 */
public class DocumentSaveListener {

  /**
   * Called when the editor saved.
   */
  public void editorSaved(URL url) {
  }

  /**
   * Called when the editor about to be saved.
   */
  public void editorAboutToBeSaved(URL url) {
  }
}
