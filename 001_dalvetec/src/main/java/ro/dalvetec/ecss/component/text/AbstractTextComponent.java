package ro.dalvetec.ecss.component.text;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The abstract text component.
 */
public class AbstractTextComponent {
  /**
   * Sets the input.
   */
  public void setInput(AuthorDocumentImpl sdoc, int startOffset, int endOffset) {
  }
}
