package ro.dalvetec.diff.ui.files;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The compared view of a text document: the text itself, offsets unchanged.
 */
public class DiffTextDocument implements DiffDocumentView {

  /**
   * The text document.
   */
  private final SyntaxDocumentBase document;

  /**
   * Constructor.
   *
   * @param document The text document.
   */
  public DiffTextDocument(SyntaxDocumentBase document) {
    this.document = document;
  }

  @Override
  public int getLength() {
    return document.getLength();
  }

  @Override
  public Position createPosition(int offset) throws BadLocationException {
    return document.createPosition(offset);
  }

  /**
   * The lines of a view are indexed from 0, those of the text document from 1.
   */
  @Override
  public int getLineOfOffset(int offset) throws BadLocationException {
    return document.getLineOfOffset(offset) - 1;
  }

  @Override
  public int getLineStart(int index) throws BadLocationException {
    return document.getOffsetOfLineStart(index + 1);
  }

  @Override
  public int getLineEnd(int index) throws BadLocationException {
    return document.getOffsetOfLineEnd(index + 1);
  }

  @Override
  public SyntaxDocumentBase getDocument() {
    return document;
  }

  @Override
  public CharSequence getText(int start, int len) throws BadLocationException {
    return document.getText(start, len);
  }

  /**
   * @return The text of the interval.
   * @throws BadLocationException When the interval is outside the text.
   */
  public CharSequence getTextSegment(int start, int len) throws BadLocationException {
    return getText(start, len);
  }

  /**
   * @param offset An offset.
   * @return The number of the line of the offset, counted from 1.
   * @throws BadLocationException When the offset is outside the text.
   */
  public int getLineNumber(int offset) throws BadLocationException {
    return document.getLineOfOffset(offset);
  }

  @Override
  public boolean isBlankRange(int start, int len) throws BadLocationException {
    return document.getText(start, len).trim().isEmpty();
  }

  @Override
  public boolean isEmpty() {
    return document.getLength() == 0;
  }

  @Override
  public Position mapOffset(int offset) throws BadLocationException {
    return createPosition(offset);
  }
}
