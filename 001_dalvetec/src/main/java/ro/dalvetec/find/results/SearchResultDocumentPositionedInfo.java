package ro.dalvetec.find.results;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;

/**
 * A match of a find in files, shown in the results view. Once the document of the match is loaded,
 * anchors keep the matched range while the document is edited.
 */
public class SearchResultDocumentPositionedInfo extends DocumentPositionedInfo {

  /**
   * The start and end anchors of the match, <code>null</code> until they are resolved.
   */
  private XMLAnchor[] anchors;

  /**
   * @param severity The severity.
   * @param message The message: the matched text.
   * @param systemID The system ID of the document.
   * @param line The line of the match, 1 based.
   * @param column The column of the match, 1 based.
   * @param length The length of the match.
   */
  public SearchResultDocumentPositionedInfo(int severity, String message, String systemID, int line, int column,
      int length) {
    super(severity, message, systemID, line, column, length);
  }

  /**
   * @return The start and end anchors of the match, <code>null</code> until they are resolved.
   */
  public XMLAnchor[] getAnchors() {
    return anchors;
  }

  /**
   * @param anchors The start and end anchors of the match.
   */
  public void setAnchors(XMLAnchor[] anchors) {
    this.anchors = anchors;
  }
}
