package ro.dalvetec.exml.editor.pagetext.pairing;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.LanguageDelimiters;

/**
 * The rename handler.
 */
public class RenameHandler {

  /**
   * Unwraps.
   */
  public int[] unwrap(SyntaxDocumentBase document, int selectOff, int[] delimRange, LanguageDelimiters language) {
    return null;
  }

  /**
   * Wraps.
   */
  public int[] wrap(SyntaxDocumentBase document, int selectOff, int lineStart, int lineEnd, LanguageDelimiters language) {
    return null;
  }
}
