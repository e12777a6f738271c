package ro.dalvetec.ecss.component;

/**
 * The author clipboard object.
 */
public class AuthorClipboardObject {
  /** The text. */
  private String text;

  /** The author document fragment clipboard objects. */
  private AuthorDocumentFragmentClipboardObject[] authorDocumentFragmentClipboardObjects;

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public AuthorClipboardObject(String text, AuthorDocumentFragmentClipboardObject[] authorDocumentFragmentClipboardObjects, Object value) {
    this.text = text;
    this.authorDocumentFragmentClipboardObjects = authorDocumentFragmentClipboardObjects;
    this.value = value;
  }

  /**
   * @return The copied content as plain text.
   */
  public String getText() {
    return text;
  }

  /**
   * Gets the fragments.
   */
  public AuthorDocumentFragmentClipboardObject[] getFragments() {
    return authorDocumentFragmentClipboardObjects;
  }

  /** The purpose id. */
  private int purposeID;

  /**
   * Sets the purpose id.
   */
  public void setPurposeID(int value) {
    this.purposeID = value;
  }
}
