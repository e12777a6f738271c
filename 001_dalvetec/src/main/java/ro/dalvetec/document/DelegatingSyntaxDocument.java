package ro.dalvetec.document;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Syntax document that delegates the text operations to another document and
 * keeps its own XML live tree model over it.
 *
 * @see HighlightDocument
 * @see ro.dalvetec.syntaxhighlight.marker.TokenMarker
 */
public class DelegatingSyntaxDocument implements SyntaxDocumentBase {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DelegatingSyntaxDocument.class.getName());

  /**
   * The live token model, used for editing XML documents and for the other
   * features around them.
   */
  private LiveTreeModel liveTreeModel;

  /**
   * The marker is always an XML lexer, whatever the delegate holds, which is why isXmlAware below
   * returns true unconditionally.
   */
  private TokenMarker tokenMarker = new XMLLexerTokenMarker();
  private SyntaxDocumentBase delegate;

  /**
   * Text, lines, listeners and properties all come from the delegate; only the live tree model and
   * the token marker are kept here.
   */
  public DelegatingSyntaxDocument(SyntaxDocumentBase delegate) {
    this.delegate = delegate;
    this.liveTreeModel = new LiveTreeModel(I18nSupport.getInstance());
    // The field initializer for tokenMarker has already run, so the model gets a non-null marker.
    // The boolean from init is not checked and the model is never cleared, so liveTreeModel is
    // never null in this class.
    this.liveTreeModel.init(wrapDelegate(delegate), tokenMarker);

  }

  /**
   * Called from the constructor before a subclass's own field initializers run, so an override
   * must not rely on its instance fields. The returned document is what the live tree model reads;
   * the plain delegate still serves every other call.
   */
  protected SyntaxDocumentBase wrapDelegate(SyntaxDocumentBase delegate) {
    return delegate;
  }

  @Override
  public String getDefaultLineDelimiter() {
    return delegate.getDefaultLineDelimiter();
  }

  @Override
  public int getLineOfOffset(int offset) throws BadLocationException {
    return delegate.getLineOfOffset(offset);
  }

  @Override
  public int getColumnOfOffset(int offset) throws BadLocationException {
    return delegate.getColumnOfOffset(offset);
  }

  @Override
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    return delegate.getOffsetOfLineStart(line);
  }

  @Override
  public int getOffsetOfLineEnd(int line) throws BadLocationException {
    return delegate.getOffsetOfLineEnd(line);
  }

  @Override
  public int getLineCount() {
    return delegate.getLineCount();
  }

  @Override
  public boolean merge(CharSequence mergeText) throws BadLocationException {
    return delegate.merge(mergeText);
  }

  @Override
  public CharSequence getLineText(int lineIndex) throws BadLocationException {
    return delegate.getLineText(lineIndex);
  }

  @Override
  public void addLastNotifiedDocumentListener(DocumentListener listener) {
    delegate.addLastNotifiedDocumentListener(listener);
  }

  @Override
  public void removeLastNotifiedDocumentListener(DocumentListener listener) {
    delegate.removeLastNotifiedDocumentListener(listener);
  }

  @Override
  public int getLength() {
    return delegate.getLength();
  }

  @Override
  public void addUndoableEditListener(UndoableEditListener listener) {
    delegate.addUndoableEditListener(listener);
  }

  @Override
  public void removeUndoableEditListener(UndoableEditListener listener) {
    delegate.removeUndoableEditListener(listener);
  }

  @Override
  public Object getProperty(Object key) {
    return delegate.getProperty(key);
  }

  @Override
  public void putProperty(Object key, Object value) {
    delegate.putProperty(key, value);
  }

  @Override
  public void remove(int offs, int len) throws BadLocationException {
    delegate.remove(offs, len);
  }

  @Override
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
    delegate.insertString(offset, str, a);
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return delegate.getText(offset, length);
  }

  @Override
  public void getText(int offset, int length, Segment txt) throws BadLocationException {
    delegate.getText(offset, length, txt);
  }

  @Override
  public Position getStartPosition() {
    return delegate.getStartPosition();
  }

  @Override
  public Position getEndPosition() {
    return delegate.getEndPosition();
  }

  @Override
  public Position createPosition(int offs) throws BadLocationException {
    return delegate.createPosition(offs);
  }

  @Override
  public Element[] getRootElements() {
    return delegate.getRootElements();
  }

  @Override
  public Element getDefaultRootElement() {
    return delegate.getDefaultRootElement();
  }

  @Override
  public void render(Runnable r) {
    delegate.render(r);
  }

  @Override
  public String corectLineDelimiters(String s) {
    return delegate.corectLineDelimiters(s);
  }

  @Override
  public String computeTabString() {
    return delegate.computeTabString();
  }

  /**
   * Get the current live model.
   *
   * @return The live model.
   */
  @Override
  public LiveTreeModel getLiveTreeModel() {
    return liveTreeModel;
  }

  /**
   * Get the token item which is left to an offset if there is one.
   *
   * @param offset The offset.
   * @return The left token item or <code>null</code>.
   * @throws javax.swing.text.BadLocationException
   */
  @Override
  public ITokenItem getLeftTokenItem(int offset)
          throws BadLocationException {
    // Token item lines are one below the numbering used by getOffsetOfLineStart, hence the +1 when
    // turning a token back into an offset.
    ITokenItem tokenItem = null;

    if (liveTreeModel != null) {
      int lineIndex = getLineOfOffset(offset);
      tokenItem = liveTreeModel.getTokenItem(lineIndex, getColumnOfOffset(offset));
      if (tokenItem != null) {
        int lineStart = getOffsetOfLineStart(tokenItem.getLine() + 1);
        int tokenStart = lineStart + tokenItem.getColumn();
        // The offset must lie strictly after the token start and at most at its end. Example: line
        // start 100, column 4, length 3 gives tokenStart 104; offsets 105 to 107 keep the token,
        // while 104 and 108 give null.
        if (offset <= tokenStart || offset > tokenStart + tokenItem.getLength()) {
          // This isn't the corresponding token, so this offset does not belong to it.
          tokenItem = null;
        }
      }
    }

    return tokenItem;
  }

  @Override
  public TokenMarker getTokenMarker() {
    return tokenMarker;
  }

  @Override
  public boolean isXmlAware() {
    return true;
  }

  /**
   * Returns the start of the closest token which exists at the left of the
   * offset.
   *
   * @param offset Offset.
   *
   * @return Token item.
   */
  @Override
  public int getLeftStartTokenItemOffset(int offset) {
    // Returns -1 when there is no model or no start token to the left. A bad location is logged,
    // not thrown, and also yields -1.
    int tokenOffset = -1;
    if (liveTreeModel != null) {
      try {
        int line = getLineOfOffset(offset);
        int column = getColumnOfOffset(offset);
        ITokenItem tokenItem = liveTreeModel.getStartTokenItem(line, column, false);
        if (tokenItem != null) {
          int tokenLine = tokenItem.getLine();
          int tokenLineStartOffset = getOffsetOfLineStart(tokenLine + 1);
          tokenOffset = tokenLineStartOffset + tokenItem.getColumn();
        }
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return tokenOffset;
  }

  @Override
  public void addDocumentListener(DocumentListener listener) {
    delegate.addDocumentListener(listener);
  }

  @Override
  public void removeDocumentListener(DocumentListener listener) {
    delegate.removeDocumentListener(listener);
  }

  /**
   * Get the first token item that's starting leftly to an offset and has the
   * first token item left to the offset at a common level.
   *
   * @param offset Offset.
   *
   * @return Token item.
   *
   * @throws javax.swing.text.BadLocationException .
   */
  @Override
  public ITokenItem getRightStartTokenItem(int offset) throws BadLocationException {
    // If the token under the offset starts before the offset, the first start token from it onward
    // is returned. If it starts exactly at the offset, it is returned only when it is itself a
    // start token. Otherwise the result is null.
    ITokenItem tokenItem = null;
    if (liveTreeModel != null) {
      int line = getLineOfOffset(offset);
      int column = getColumnOfOffset(offset);
      ITokenItem leftTokenItem = liveTreeModel.getTokenItem(line, column);
      if (leftTokenItem != null) {
        // The offset belongs to an existing token.
        int tokenOffset = getOffsetOfLineStart(leftTokenItem.getLine() + 1) + leftTokenItem.getColumn();
        if (tokenOffset < offset) {
          // The token is the left token looking for.
          TokenItemIterator tokenItemIterator = new TokenItemIterator(liveTreeModel, leftTokenItem);
          while (tokenItemIterator.hasNext()) {
            ITokenItem readTokenItem = tokenItemIterator.next();
            if (readTokenItem != null && readTokenItem.isStart()) {
              tokenItem = readTokenItem;
              break;
            }
          }
        } else if (leftTokenItem.isStart()) {
          // This token is the searched right start token item
          tokenItem = leftTokenItem;
        }
      }
    }
    return tokenItem;
  }

  @Override
  public boolean isUseSpacesInsteadTab() {
    return delegate.isUseSpacesInsteadTab();
  }

  @Override
  public void setUseSpacesInsteadTab(boolean useSpaces) {
    delegate.setUseSpacesInsteadTab(useSpaces);
  }

  @Override
  public GhostTextProvider getGhostTextProvider() {
    return delegate.getGhostTextProvider();
  }

  @Override
  public void setGhostTextProvider(GhostTextProvider ghostTextProvider) {
    delegate.setGhostTextProvider(ghostTextProvider);
  }
}
