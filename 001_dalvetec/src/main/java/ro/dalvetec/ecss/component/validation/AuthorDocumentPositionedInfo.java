package ro.dalvetec.ecss.component.validation;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author document positioned info.
 */
public class AuthorDocumentPositionedInfo extends DocumentPositionedInfo {
  /**
   * Constructor.
   */
  public AuthorDocumentPositionedInfo(URL url) {
    super(url);
  }

  /**
   * Gets the node.
   */
  public AuthorNode getNode() {
    return null;
  }
}
