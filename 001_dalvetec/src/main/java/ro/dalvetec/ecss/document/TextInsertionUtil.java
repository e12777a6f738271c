package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The text insertion util.
 */
public class TextInsertionUtil {
  /**
   * Insert text.
   */
  public static void insertText(AuthorDocumentImpl authorDocumentImpl, String text, int value, boolean flag) {
  }
}
