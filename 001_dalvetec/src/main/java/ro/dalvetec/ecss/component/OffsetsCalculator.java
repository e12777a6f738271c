package ro.dalvetec.ecss.component;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;

/**
 * The offsets calculator.
 */
public class OffsetsCalculator {
  /**
   * Compute offsets.
   */
  public static int[] computeOffsets(DocumentPositionedInfo documentPositionedInfo, EditorLayoutInfo editorLayoutInfo, AuthorDocumentImpl authorDocumentImpl, int value) {
    return null;
  }
}
