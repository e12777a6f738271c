package ro.dalvetec.find;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A replacement to make: where (a positioned info over the matched text) and with what.
 */
public class ReplaceRequest {

  private final DocumentPositionedInfo documentInfo;
  private final String replacement;

  /**
   * @param documentInfo The matched text: document, offset and length.
   * @param replacement The text that replaces it.
   */
  public ReplaceRequest(DocumentPositionedInfo documentInfo, String replacement) {
    this.documentInfo = documentInfo;
    this.replacement = replacement;
  }

  /** @return The matched text: document, offset and length. */
  public DocumentPositionedInfo getDocumentInfo() {
    return documentInfo;
  }

  /** @see #getDocumentInfo() */
  public DocumentPositionedInfo getPositionInfo() {
    return documentInfo;
  }

  /** @return The text that replaces the match. */
  public String getReplacement() {
    return replacement;
  }
}
