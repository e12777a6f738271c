package ro.dalvetec.document;

import java.io.IOException;
import java.io.Reader;

import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The base of the editor documents: a plain text document with one element per line that can be
 * read by lines (lines are 1 based for offsets, 0 based for the line text).
 */
public class BaseDocument extends UndoableDocument implements LineDocumentBase {

  /** The line delimiter used inside the document. */
  private static final String LINE_DELIMITER = "\n";

  /** <code>true</code> while the document updates its tokens on each change. */
  protected boolean tokensEnabled = true;

  /** <code>true</code> while the document sends change notifications. */
  protected boolean notificationsEnabled = true;

  /** <code>true</code> when Tab inserts spaces. */
  protected boolean useSpaces;

  /** <code>true</code> to indent the new line when Enter is typed. */
  private boolean indentOnEnter = true;

  /**
   * @param threadSafe <code>true</code> for file based content.
   * @param undoable <code>true</code> to install the undo support.
   */
  public BaseDocument(boolean threadSafe, boolean undoable) {
    super(undoable, threadSafe);
  }

  /**
   * A document with no undo support.
   */
  protected BaseDocument() {
    super();
  }

  @Override
  public String getDefaultLineDelimiter() {
    return LINE_DELIMITER;
  }

  /**
   * @param offset An offset.
   * @return The 1 based line holding it.
   */
  @Override
  public int getLineOfOffset(int offset) throws BadLocationException {
    if (offset < 0 || offset > getLength()) {
      throw new BadLocationException("Offset out of document", offset);
    }
    return getDefaultRootElement().getElementIndex(offset) + 1;
  }

  @Override
  public int getColumnOfOffset(int offset) throws BadLocationException {
    return offset - getOffsetOfLineStart(getLineOfOffset(offset));
  }

  /**
   * @param line A 1 based line.
   * @return The offset of its first character.
   */
  @Override
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    return lineElement(line).getStartOffset();
  }

  /**
   * @param line A 1 based line.
   * @return The offset of its end, after its line delimiter.
   */
  @Override
  public int getOffsetOfLineEnd(int line) throws BadLocationException {
    return Math.min(lineElement(line).getEndOffset(), getLength());
  }

  private Element lineElement(int line) throws BadLocationException {
    Element root = getDefaultRootElement();
    if (line < 1 || line > root.getElementCount()) {
      throw new BadLocationException("No line " + line, line);
    }
    return root.getElement(line - 1);
  }

  @Override
  public int getLineCount() {
    return getDefaultRootElement().getElementCount();
  }

  @Override
  public CharSequence getLineText(int lineIdx) throws BadLocationException {
    Element el = lineElement(lineIdx);
    int start = el.getStartOffset();
    int end = Math.min(el.getEndOffset(), getLength());
    String text = getText(start, end - start);
    return text.endsWith(LINE_DELIMITER) ? text.substring(0, text.length() - 1) : text;
  }

  /**
   * Replaces the text that differs from the new content: the common start and end stay.
   */
  @Override
  public boolean merge(CharSequence newDocumentContent) throws BadLocationException {
    String old = getText(0, getLength());
    String now = newDocumentContent.toString();
    if (old.equals(now)) {
      return false;
    }
    int start = 0;
    int max = Math.min(old.length(), now.length());
    while (start < max && old.charAt(start) == now.charAt(start)) {
      start++;
    }
    int endOld = old.length();
    int endNew = now.length();
    while (endOld > start && endNew > start && old.charAt(endOld - 1) == now.charAt(endNew - 1)) {
      endOld--;
      endNew--;
    }
    replace(start, endOld - start, now.substring(start, endNew), null);
    return true;
  }

  @Override
  public void addLastNotifiedDocumentListener(DocumentListener listener) {
    addDocumentListener(listener);
  }

  @Override
  public void removeLastNotifiedDocumentListener(DocumentListener listener) {
    removeDocumentListener(listener);
  }

  @Override
  public boolean isUseSpacesInsteadTab() {
    return useSpaces;
  }

  @Override
  public void setUseSpacesInsteadTab(boolean insertTabAsSpaces) {
    this.useSpaces = insertTabAsSpaces;
  }

  /**
   * @param indentOnEnter <code>true</code> to indent the new line when Enter is typed.
   */
  public void setIndentOnEnter(boolean indentOnEnter) {
    this.indentOnEnter = indentOnEnter;
  }

  /** @return <code>true</code> when the document indents the new line when Enter is typed. */
  public boolean isEnterHandlingEnabled() {
    return indentOnEnter;
  }

  /**
   * @param tokensEnabled <code>true</code> to update tokens on each change.
   */
  public void setTokensEnabled(boolean tokensEnabled) {
    this.tokensEnabled = tokensEnabled;
  }

  /** Stops updating tokens until {@link #resumeTokenMarkerUpdates()}. */
  public void suspendTokenMarkerUpdates() {
    setTokensEnabled(false);
  }

  /** Updates tokens again on each change. */
  public void resumeTokenMarkerUpdates() {
    setTokensEnabled(true);
  }

  /**
   * @param enabled <code>true</code> to send change notifications.
   */
  public void setNotificationsEnabled(boolean enabled) {
    this.notificationsEnabled = enabled;
  }

  /**
   * @param enabled <code>false</code> to drop the undo support.
   */
  public void setUndoEnabled(boolean enabled) {
    if (!enabled) {
      UndoSupportUtil.uninstallUndoSupport(this);
    } else {
      UndoSupportUtil.installUndoSupport(this);
    }
  }

  /** Called before a large edit. */
  protected void beginBulkEdit() {
    // Nothing to prepare in the base document.
  }

  /** Called after a large edit. */
  protected void endBulkEdit() {
    // Nothing to restore in the base document.
  }

  /**
   * Replaces the whole content with what the reader gives, as one bulk edit.
   *
   * @param reader The new content.
   * @throws IOException When reading fails or the document refuses the text.
   */
  public void readContent(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    String text = sb.toString().replace("\r\n", LINE_DELIMITER).replace('\r', '\n');
    beginBulkEdit();
    try {
      replace(0, getLength(), text, null);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    } finally {
      endBulkEdit();
    }
  }

  /**
   * @see #readContent(Reader)
   */
  public void readFrom(Reader reader) throws IOException {
    readContent(reader);
  }
}
