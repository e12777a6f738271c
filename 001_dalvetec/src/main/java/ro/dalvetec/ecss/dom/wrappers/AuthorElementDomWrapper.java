package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Document;

/**
 * The author element dom wrapper.
 */
public class AuthorElementDomWrapper {
  /**
   * Gets the owner document.
   */
  public Document getOwnerDocument() {
    return null;
  }

  /**
   * Gets the wrapped author node.
   */
  public Object getWrappedAuthorNode() {
    return null;
  }
}
