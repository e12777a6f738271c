package ro.dalvetec.exml.editor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The bracket matcher.
 */
public class BracketMatcher {

  /**
   * Creates the bracket matcher.
   */
  public BracketMatcher(SyntaxDocumentBase syntaxDocumentBase) {
  }
}
