package ro.dalvetec.exml.editor;

import javax.swing.text.BadLocationException;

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

  /**
   * Ons the match found.
   */
  protected void onMatchFound(int offset, char bracket) throws BadLocationException {
  }

  /**
   * Ons the no match.
   */
  protected void onNoMatch() {
  }
}
