package ro.dalvetec.ecss.component;

/**
 * The author clipboard object.
 */
public interface AuthorClipboardObject {
  /**
   * Gets the fragments.
   */
  AuthorDocumentFragmentClipboardObject[] getFragments();

  /**
   * Sets the purpose id.
   */
  void setPurposeID(int value);
}
