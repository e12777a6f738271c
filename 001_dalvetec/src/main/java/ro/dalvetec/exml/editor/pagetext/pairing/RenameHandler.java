package ro.dalvetec.exml.editor.pagetext.pairing;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.AnchorSupport;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.outline.LiveTreeModel;

/**
 * Comments and uncomments text in a document (wraps it in the delimiters of its language or
 * removes them) and tells the document which region changed, so that the views of the region,
 * such as a matching tag being renamed, follow. Subclasses give access to the document.
 */
public abstract class RenameHandler {

  /**
   * The document the text is changed in.
   */
  protected SyntaxDocumentBase document;

  /**
   * Creates a handler with no document; it is set with {@link #setDocument}.
   */
  protected RenameHandler() {
  }

  /**
   * @param document The document the text is changed in.
   */
  protected RenameHandler(SyntaxDocumentBase document) {
    this.document = document;
  }

  /**
   * @param document The document the text is changed in.
   */
  public void setDocument(SyntaxDocumentBase document) {
    this.document = document;
  }

  /**
   * Removes the delimiters around a range.
   *
   * @param document The document.
   * @param selectOff The caret offset, or -1.
   * @param delimRange The range, delimiters included.
   * @param language The language of the delimiters.
   * @return The range of the text that was inside the delimiters.
   * @throws BadLocationException If the range is not in the document.
   */
  public int[] unwrap(SyntaxDocumentBase document, int selectOff, int[] delimRange, LanguageDelimiters language)
      throws BadLocationException {
    int[] result = DelimiterPairing.unwrapDelimiters(document, selectOff, delimRange, language);
    regionChanged(result);
    return result;
  }

  /**
   * Puts the delimiters of a language around a range.
   *
   * @param document The document.
   * @param selectOff The caret offset, or -1.
   * @param lineStart The start of the range.
   * @param lineEnd The end of the range.
   * @param language The language of the delimiters.
   * @return The range of the wrapped text, delimiters included.
   * @throws BadLocationException If the range is not in the document.
   */
  public int[] wrap(SyntaxDocumentBase document, int selectOff, int lineStart, int lineEnd, LanguageDelimiters language)
      throws BadLocationException {
    int[] result = DelimiterPairing.wrapWithDelimiters(document, selectOff, lineStart, lineEnd, language);
    regionChanged(result);
    return result;
  }

  /**
   * Tells the document about a changed range.
   *
   * @param range The range, may be <code>null</code>.
   */
  private void regionChanged(int[] range) {
    if (range != null && range.length >= 2 && range[0] >= 0 && range[1] >= range[0]) {
      notifyRegionChanged(range[0], range[1] - range[0]);
    }
  }

  /**
   * @return The document the text is changed in.
   */
  protected abstract SyntaxDocumentBase getDocument();

  /**
   * Tells the document that a region changed.
   *
   * @param offset The start of the region.
   * @param length The length of the region.
   */
  protected abstract void notifyRegionChanged(int offset, int length);

  /**
   * @param startOffset The start of a range.
   * @param length The length of the range.
   * @return The text of the range.
   * @throws BadLocationException If the range is not in the document.
   */
  protected abstract CharSequence getCharSequence(int startOffset, int length) throws BadLocationException;

  /**
   * @return The tree of the tokens of the document.
   */
  protected abstract LiveTreeModel getLiveTreeModel();

  /**
   * @param offset An offset.
   * @return A position that follows the edits of the document.
   * @throws BadLocationException If the offset is not in the document.
   */
  protected abstract AnchorSupport.Anchor2 createPosition(int offset) throws BadLocationException;

  /**
   * @param lineIndex A line.
   * @return The offset of its start.
   * @throws BadLocationException If the line is not in the document.
   */
  protected abstract int getLineStartOffset(int lineIndex) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return Its column.
   * @throws BadLocationException If the offset is not in the document.
   */
  protected abstract int getColumnOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return Its line.
   * @throws BadLocationException If the offset is not in the document.
   */
  protected abstract int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * Tells the document that its text was cleared.
   */
  protected abstract void notifyCleared();
}
