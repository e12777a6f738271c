package ro.dalvetec.outline;

import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import ro.dalvetec.document.LineDocumentBase;

/**
 * A plain document read by 1 based lines, as the editor documents are.
 */
class LineDocument extends PlainDocument implements LineDocumentBase {
  @Override
  public String getDefaultLineDelimiter() {
    return "\n";
  }

  @Override
  public int getLineOfOffset(int offset) {
    return getDefaultRootElement().getElementIndex(offset) + 1;
  }

  @Override
  public int getColumnOfOffset(int offset) throws BadLocationException {
    return offset - getOffsetOfLineStart(getLineOfOffset(offset));
  }

  @Override
  public int getOffsetOfLineStart(int line) {
    return getDefaultRootElement().getElement(line - 1).getStartOffset();
  }

  @Override
  public int getOffsetOfLineEnd(int line) {
    return Math.min(getDefaultRootElement().getElement(line - 1).getEndOffset(), getLength());
  }

  @Override
  public int getLineCount() {
    return getDefaultRootElement().getElementCount();
  }

  @Override
  public boolean merge(CharSequence newDocumentContent) {
    throw new UnsupportedOperationException();
  }

  @Override
  public CharSequence getLineText(int lineIdx) throws BadLocationException {
    Element el = getDefaultRootElement().getElement(lineIdx - 1);
    String text = getText(el.getStartOffset(),
        Math.min(el.getEndOffset(), getLength()) - el.getStartOffset());
    return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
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
    return false;
  }

  @Override
  public void setUseSpacesInsteadTab(boolean insertTabAsSpaces) {
    // Not needed.
  }
}
