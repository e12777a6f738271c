package ro.dalvetec.find;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A match of a find in files: the document, offset and length of the matched text.
 */
public class FindMatch {

  private final DocumentPositionedInfo documentInfo;

  /**
   * @param documentInfo The matched text: document, offset and length.
   */
  public FindMatch(DocumentPositionedInfo documentInfo) {
    this.documentInfo = documentInfo;
  }

  /** @return The matched text: document, offset and length. */
  public DocumentPositionedInfo getDocumentInfo() {
    return documentInfo;
  }
}
