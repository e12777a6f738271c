package ro.dalvetec.exml.editor;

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
}
