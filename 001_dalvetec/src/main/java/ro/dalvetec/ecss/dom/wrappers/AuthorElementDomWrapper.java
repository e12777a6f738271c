package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Document;

/**
 * The author element dom wrapper.
 */
public interface AuthorElementDomWrapper {
  /**
   * Gets the owner document.
   */
  Document getOwnerDocument();

  /**
   * Gets the wrapped author node.
   */
  Object getWrappedAuthorNode();
}
