package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.Content;

/**
 * Walks the offsets of a range of the document content, one by one, and tells the character at
 * each: the node markers read as 0.
 */
public class ContentWalker {
  /** The content that is walked. */
  private final Content content;

  /** The styles of the document; may be <code>null</code>. */
  private final CssStyleTree cssStyleTree;

  /** The first offset of the range. */
  private final int startOffset;

  /** The last offset of the range. */
  private final int endOffset;

  /** <code>true</code> to walk from the start to the end, <code>false</code> backwards. */
  private final boolean forward;

  /** The current offset; before the first step, the offset before the range. */
  private int offset;

  /** The character at the current offset. */
  private char character;

  /**
   * Constructor.
   *
   * @param editor The editor of the document.
   * @param view The editor of the view; the same as the editor for the documents with no view.
   * @param cssStyleTree The styles of the document; may be <code>null</code>.
   * @param startOffset The first offset of the range.
   * @param endOffset The last offset of the range.
   * @param forward <code>true</code> to walk from the start to the end.
   * @param visibleOnly <code>true</code> to be used only on the shown content.
   */
  public ContentWalker(AuthorEditor editor, AuthorEditor view, CssStyleTree cssStyleTree,
      int startOffset, int endOffset, boolean forward, boolean visibleOnly) {
    AuthorDocumentImpl document = editor.getDocumentModel();
    this.content = document != null ? document.getContent() : null;
    this.cssStyleTree = cssStyleTree;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.forward = forward;
    this.offset = forward ? startOffset - 1 : endOffset + 1;
  }

  /**
   * Constructor.
   *
   * @param editor The editor of the document.
   * @param view The editor of the view.
   * @param cssStyleTree The styles of the document; may be <code>null</code>.
   * @param startOffset The first offset of the range.
   * @param endOffset The last offset of the range.
   * @param forward <code>true</code> to walk from the start to the end.
   * @param visibleOnly <code>true</code> to be used only on the shown content.
   * @param stopAtEnd <code>true</code> to stop at the end of the range.
   */
  public ContentWalker(AuthorEditor editor, AuthorEditor view, CssStyleTree cssStyleTree,
      int startOffset, int endOffset, boolean forward, boolean visibleOnly, boolean stopAtEnd) {
    this(editor, view, cssStyleTree, startOffset, endOffset, forward, visibleOnly);
  }

  /**
   * Moves to the next offset of the range.
   *
   * @return <code>true</code> if there was one.
   */
  public boolean advance() {
    int next = forward ? offset + 1 : offset - 1;
    if (content == null || next < startOffset || next > endOffset || next < 0
        || next >= content.getLength()) {
      return false;
    }
    offset = next;
    try {
      String text = content.getString(offset, 1);
      character = text.isEmpty() ? 0 : text.charAt(0);
    } catch (BadLocationException e) {
      return false;
    }
    return true;
  }

  /**
   * @return The character at the current offset; 0 on a node marker.
   */
  public char getCharacter() {
    return character;
  }

  /**
   * @return The current offset.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * @return The current offset.
   */
  public int getPosition() {
    return offset;
  }

  /**
   * Moves to the next offset of the range, as {@link #advance()}.
   *
   * @return <code>true</code> if there was one.
   */
  public boolean hasNext() {
    return advance();
  }

  /**
   * Goes on from an offset: the next step reads it.
   *
   * @param newOffset The offset.
   */
  public void moveTo(int newOffset) {
    this.offset = forward ? newOffset - 1 : newOffset + 1;
  }

  /**
   * @return The styles of the document; may be <code>null</code>.
   */
  public CssStyleTree getStyleTree() {
    return cssStyleTree;
  }
}
