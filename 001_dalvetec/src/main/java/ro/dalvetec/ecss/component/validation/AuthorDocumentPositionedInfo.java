package ro.dalvetec.ecss.component.validation;

import java.net.URL;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author document positioned info.
 */
public class AuthorDocumentPositionedInfo extends DocumentPositionedInfo {
  /** The document positioned info. */
  private DocumentPositionedInfo documentPositionedInfo;

  /** The author node. */
  private AuthorNode authorNode;

  /**
   * Constructor.
   */
  public AuthorDocumentPositionedInfo(DocumentPositionedInfo documentPositionedInfo, AuthorNode authorNode) {
    super((URL) null);
    this.documentPositionedInfo = documentPositionedInfo;
    this.authorNode = authorNode;
  }

  /** The value. */
  private int value;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public AuthorDocumentPositionedInfo(int value, String text, AuthorNode authorNode) {
    super((URL) null);
    this.value = value;
    this.text = text;
    this.authorNode = authorNode;
  }

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public AuthorDocumentPositionedInfo(int value, String text, String text2, AuthorNode authorNode) {
    super((URL) null);
    this.value = value;
    this.text = text;
    this.text2 = text2;
    this.authorNode = authorNode;
  }

  /**
   * Gets the node.
   */
  public AuthorNode getNode() {
    return authorNode;
  }
}
