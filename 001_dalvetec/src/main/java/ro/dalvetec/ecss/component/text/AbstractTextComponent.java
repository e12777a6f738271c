package ro.dalvetec.ecss.component.text;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The abstract text component.
 */
public class AbstractTextComponent {
  /** The text sequence. */
  public Object textSequence;

  /**
   * Sets the input.
   */
  public void setInput(AuthorDocumentImpl sdoc, int startOffset, int endOffset) {
  }

  /**
   * Map offset.
   */
  public int mapOffset(int value) {
    return 0;
  }
}
