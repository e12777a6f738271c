package ro.dalvetec.contentcompletion.editor;

import javax.swing.text.Document;

/**
 * Gives access to the document of a text component (a text area implements it directly).
 */
public interface DocumentProvider {
  /**
   * @return The document.
   */
  Document getDocument();
}
