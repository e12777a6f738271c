package ro.dalvetec.exml.editor;

import java.util.function.IntPredicate;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Finds the bracket that matches another one in a document, skipping the nested pairs.
 * Subclasses are told of the match found or that there is none.
 */
public class BracketMatcher {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BracketMatcher.class.getName());

  /**
   * The document.
   */
  protected final SyntaxDocumentBase document;

  /**
   * Creates the matcher.
   *
   * @param document The document.
   */
  public BracketMatcher(SyntaxDocumentBase document) {
    this.document = document;
  }

  /**
   * Finds the closing bracket that matches an opening one, forward.
   *
   * @param open The opening bracket.
   * @param close The closing bracket.
   * @param offset The offset of the opening bracket.
   * @param skip Tells the offsets whose characters do not count (in comments or strings), may be
   *          <code>null</code>.
   * @return The offset of the matching bracket, or -1.
   */
  public int findMatchingBracket(char open, char close, int offset, IntPredicate skip) {
    return find(open, close, offset, skip, true);
  }

  /**
   * Finds the opening bracket that matches a closing one, backward.
   *
   * @param open The opening bracket.
   * @param close The closing bracket.
   * @param offset The offset of the closing bracket.
   * @param skip Tells the offsets whose characters do not count (in comments or strings), may be
   *          <code>null</code>.
   * @return The offset of the matching bracket, or -1.
   */
  public int findMatchReverseBracket(char open, char close, int offset, IntPredicate skip) {
    return find(open, close, offset, skip, false);
  }

  /**
   * Scans the document for the matching bracket.
   *
   * @param open The opening bracket.
   * @param close The closing bracket.
   * @param offset The offset of the bracket to match.
   * @param skip The offsets that do not count, may be <code>null</code>.
   * @param forward <code>true</code> to scan forward from an opening bracket.
   * @return The offset of the matching bracket, or -1.
   */
  private int find(char open, char close, int offset, IntPredicate skip, boolean forward) {
    int found = -1;
    try {
      String text = document.getText(0, document.getLength());
      char same = forward ? open : close;
      char other = forward ? close : open;
      int depth = 0;
      for (int i = forward ? offset + 1 : offset - 1; i >= 0 && i < text.length();
          i += forward ? 1 : -1) {
        if (skip != null && skip.test(i)) {
          continue;
        }
        char c = text.charAt(i);
        if (c == same) {
          depth++;
        } else if (c == other) {
          if (depth == 0) {
            found = i;
            break;
          }
          depth--;
        }
      }
      if (found >= 0) {
        onMatchFound(found, text.charAt(found));
      } else {
        onNoMatch();
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return found;
  }

  /**
   * The matching bracket was found. Nothing by default.
   *
   * @param offset The offset of the matching bracket.
   * @param bracket The matching bracket.
   * @throws BadLocationException When the offset is outside the document.
   */
  protected void onMatchFound(int offset, char bracket) throws BadLocationException {
    // Subclasses highlight or select the match.
  }

  /**
   * No matching bracket was found. Nothing by default.
   */
  protected void onNoMatch() {
    // Subclasses may tell the user.
  }
}
