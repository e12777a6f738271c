package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The document save listener.
 */
public class DocumentSaveListener {

  /**
   * Editors the saved.
   */
  public void editorSaved(URL url) {
  }

  /**
   * Editors the about to be saved.
   */
  public void editorAboutToBeSaved(URL url) {
  }
}
