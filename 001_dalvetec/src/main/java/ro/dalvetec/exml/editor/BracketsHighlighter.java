package ro.dalvetec.exml.editor;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The brackets highlighter.
 */
public class BracketsHighlighter {

  /**
   * Creates the brackets highlighter.
   */
  public BracketsHighlighter(SyntaxDocumentBase syntaxDocumentBase) {
  }

  /**
   * Clears the highlights.
   */
  protected void clearHighlights() {
  }

  /**
   * Inserts the highlight.
   */
  protected void insertHighlight(int symbolPos, char symbol) throws BadLocationException {
  }
}
