package ro.dalvetec.exml.editor.pagetext.pairing;

import javax.swing.text.BadLocationException;
import ro.dalvetec.document.AnchorSupport;
import ro.dalvetec.outline.LiveTreeModel;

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

  /**
   * Returns the document.
   */
  protected SyntaxDocumentBase getDocument() {
    return null;
  }

  /**
   * Called when the notify region changed.
   */
  protected void notifyRegionChanged(int offset, int length) {
  }

  /**
   * Returns the char sequence.
   */
  protected CharSequence getCharSequence(int startOffset, int length) throws BadLocationException {
    return null;
  }

  /**
   * Returns the live tree model.
   */
  protected LiveTreeModel getLiveTreeModel() {
    return null;
  }

  /**
   * Creates a position.
   */
  protected AnchorSupport.Anchor2 createPosition(int offset) throws BadLocationException {
    return null;
  }

  /**
   * Returns the line start offset.
   */
  protected int getLineStartOffset(int lineIndex) throws BadLocationException {
    return 0;
  }

  /**
   * Returns the column of offset.
   */
  protected int getColumnOfOffset(int offset) throws BadLocationException {
    return 0;
  }

  /**
   * Returns the line of offset.
   */
  protected int getLineOfOffset(int offset) throws BadLocationException {
    return 0;
  }

  /**
   * Called when the notify cleared.
   */
  protected void notifyCleared() {
  }
}
