package ro.dalvetec.find.editor;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Node;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.find.FindEvent;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindState;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.find.XMLFindOptions;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.engine.FindReplaceEngine;
import ro.dalvetec.find.engine.FindResultsListener;
import ro.dalvetec.find.tokens.XMLFindResult;

/**
 * The text of an editor page as the find engine searches it: the text component's document,
 * the match found is selected in the component and replacements edit the document.
 */
public class EditorFindTarget implements Searchable {

  /** The text component of the page. */
  private final JTextComponent component;
  /** The system ID of the edited document. */
  private final String systemId;
  /** Whether the text may be replaced. */
  private final boolean editable;
  /** The engine over this target; it selects the matches it finds. */
  private final FindReplaceEngine engine;
  /**
   * Net length change of the replacements of the replace-all in progress: the engine gives the
   * offsets of the text before it.
   */
  private int offsetShift;

  /**
   * What the find dialog offers for an editor page.
   */
  private final FindState findState = new FindState() {
    @Override
    public boolean supportsWildcards() {
      return false;
    }
    @Override
    public boolean supportsMatchCase() {
      return true;
    }
    @Override
    public boolean supportsRegex() {
      return true;
    }
    @Override
    public boolean supportsDownSearch() {
      return true;
    }
    @Override
    public boolean usesWorkingCopy() {
      return false;
    }
    @Override
    public boolean hasHighlights() {
      return false;
    }
    @Override
    public boolean supportsDirectionalSearch() {
      return false;
    }
    @Override
    public String getReplaceDesign() {
      return null;
    }
    @Override
    public void setDestructive(boolean destructive) {
      // The editor's text is always edited in place.
    }
  };

  /**
   * @param component The text component of the page.
   * @param systemId The system ID of the edited document.
   * @param editable <code>true</code> if the text may be replaced.
   */
  public EditorFindTarget(JTextComponent component, String systemId, boolean editable) {
    this.component = component;
    this.systemId = systemId;
    this.editable = editable;
    this.engine = new FindReplaceEngine(this, true);
  }

  /**
   * @return The engine searching this target.
   */
  public FindReplaceEngine getEngine() {
    return engine;
  }

  /**
   * @return The text component searched.
   */
  public JTextComponent getComponent() {
    return component;
  }

  /**
   * @return The component of the page searched, that the find dialog shows beside.
   */
  public java.awt.Component getOwnerComponent() {
    return component;
  }

  @Override
  public String getCurrentContentSystemID() {
    return systemId;
  }

  @Override
  public FindState getFindState() {
    return findState;
  }

  @Override
  public String getLabel() {
    return systemId;
  }

  @Override
  public void reset() {
    offsetShift = 0;
  }

  @Override
  public String find(int from, String text, FindOptions findOptions) {
    return engine.find(from, text, findOptions);
  }

  @Override
  public void cancelSearch() {
    engine.cancelSearch();
  }

  @Override
  public void beginSearch() {
    engine.beginSearch();
  }

  @Override
  public void setWrapAround(boolean enabled) {
    engine.setWrapAround(enabled);
  }

  @Override
  public boolean findAndReplace(int offset, String findText, String replaceText, String xpath,
      FindOptions findOptions, ro.dalvetec.exml.editor.FindResultsModel model) {
    return engine.findAndReplace(offset, findText, replaceText, findOptions, model);
  }

  @Override
  public void onClose() {
    // Nothing is held.
  }

  @Override
  public void onFindEvent(FindEvent event) {
    // The component shows the selection itself.
  }

  @Override
  public void clearHighlights() {
    engine.clearHighlights();
  }

  @Override
  public void onUpdate() {
    // The document is read at each search.
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public boolean canHandle(Object object) {
    return object == component;
  }

  @Override
  public void onTextInserted(int offset, int length) {
    // The document is read at each search.
  }

  @Override
  public void onTextRemoved() {
    // The document is read at each search.
  }

  @Override
  public int getStartLine() {
    return 0;
  }

  /**
   * The text of a range; a new search starts from the document as it is now.
   */
  @Override
  public FindResultsListener getCharSequence(int start, int end) {
    offsetShift = 0;
    try {
      return new Text(component.getDocument().getText(start, end - start));
    } catch (BadLocationException e) {
      return new Text("");
    }
  }

  @Override
  public int getLength() {
    return component.getDocument().getLength();
  }

  @Override
  public int getSelectionStart() {
    return component.getSelectionStart();
  }

  @Override
  public int getSelectionEnd() {
    return component.getSelectionEnd();
  }

  @Override
  public void onCaretMoved(int caret, boolean extendedSection) {
    component.setCaretPosition(caret);
  }

  /**
   * Selects the match found.
   */
  @Override
  public void onSelectionChanged(int start, int end) {
    component.setCaretPosition(start);
    component.moveCaretPosition(end);
  }

  @Override
  public void onScroll(boolean packed, int anchor, int offset, boolean compress) {
    // The component scrolls to its selection.
  }

  @Override
  public void restoreFromWorkingCopy(boolean selection, boolean compress, boolean removeWorkingCopy) {
    // The document is edited in place.
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return component.getDocument().getText(offset, length);
  }

  @Override
  public int[] getRange(int start, int end) {
    return new int[] {start, end};
  }

  @Override
  public void onFocusLost() {
    // Nothing is held.
  }

  /**
   * Makes the offsets of the matches absolute and gives them their lines and columns (one-based);
   * the replacements that follow start from the text as it is now.
   */
  @Override
  public void correctAndFilterResults(List list, int startOffset) {
    offsetShift = 0;
    Element root = component.getDocument().getDefaultRootElement();
    for (Iterator<?> it = list.iterator(); it.hasNext();) {
      DocumentPositionedInfo info = (DocumentPositionedInfo) it.next();
      int start = startOffset + info.getOffset();
      info.setOffset(start);
      int line = root.getElementIndex(start);
      info.setLine(line + 1);
      info.setColumn(start - root.getElement(line).getStartOffset() + 1);
    }
  }

  @Override
  public boolean isMatchValid(int start, int end, boolean escapeSequences) {
    return true;
  }

  @Override
  public void setMatchCase(boolean matchCase) {
    engine.setMatchCase(matchCase);
  }

  @Override
  public void setRegex(boolean regex) {
    engine.setRegex(regex);
  }

  @Override
  public boolean evaluateXPath() {
    return false;
  }

  @Override
  public void clearXPathResults() {
    // No XPath filter on an editor page.
  }

  @Override
  public void resetXPathState() {
    // No XPath filter on an editor page.
  }

  @Override
  public Node getXPathNode() {
    return null;
  }

  /**
   * Replaces a range given in the offsets of the text before the replace-all in progress.
   */
  @Override
  public int replaceText(int start, int len, String repl) throws BadLocationException {
    if (!editable) {
      return start + len;
    }
    Document doc = component.getDocument();
    int offset = start + offsetShift;
    doc.remove(offset, len);
    if (repl != null && !repl.isEmpty()) {
      doc.insertString(offset, repl, null);
      offsetShift += repl.length();
    }
    offsetShift -= len;
    return start + len;
  }

  @Override
  public Set getXPathMatches() {
    return null;
  }

  @Override
  public XMLFindResult findXMLMatch(int xpathOffset, int start, int end, boolean forward,
      XMLFindOptions findOptions) {
    return null;
  }

  @Override
  public boolean isSearchInProgress() {
    return false;
  }

  @Override
  public void addListener(FindListener listener) {
    engine.addListener(listener);
  }

  @Override
  public void applyEncoding() throws IOException {
    // The editor saves its document itself.
  }

  @Override
  public void disposeBuffer() {
    // Nothing is held.
  }

  @Override
  public ResultsView getResultsType() {
    return ResultsView.FIND_ALL_TEXT_PAGE_RESULTS;
  }

  @Override
  public boolean isSupportsReplace() {
    return editable;
  }

  /**
   * A snapshot of the text searched.
   */
  protected static class Text implements FindResultsListener {
    /** The text. */
    private final String text;

    /**
     * @param text The text.
     */
    public Text(String text) {
      this.text = text;
    }

    @Override
    public int length() {
      return text.length();
    }

    @Override
    public char charAt(int index) {
      return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
      return text.subSequence(start, end);
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
