package ro.dalvetec.ecss.component;

/**
 * The author clipboard object.
 */
public class AuthorClipboardObject {
  /**
   * Gets the fragments.
   */
  public AuthorDocumentFragmentClipboardObject[] getFragments() {
    return null;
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
