package ro.dalvetec.exml.model;

import javax.swing.text.Document;

/**
 * The document reader.
 */
public class DocumentReader {
  /** The document. */
  private Document document;

  /**
   * Constructor.
   * @param document The document.
   */
  public DocumentReader(Document document) {
    this.document = document;
  }
}
