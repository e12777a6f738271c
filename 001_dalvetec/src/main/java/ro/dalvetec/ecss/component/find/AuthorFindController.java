package ro.dalvetec.ecss.component.find;

import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.w3c.dom.Node;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.FindResultsModel;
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
import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * The find and replace of a visual (author) document: the content of the document's controller,
 * node markers included, searched through a {@link FindReplaceEngine}. The offsets of the matches
 * are offsets in that content; a match never spans a node marker. Replacements go straight into
 * the document through its controller. The subclass tells when the search was cancelled, which
 * nodes are placeholders whose content is not searched, and refreshes its view after a change.
 */
public abstract class AuthorFindController implements Searchable {

  /** The flag of a find that reports all the matches of the document to the listeners. */
  public static final int FIND_ALL = 8;

  /** The character that stands for a node start or end in the author content. */
  private static final char NODE_MARKER = '\0';

  /** The component whose document is searched. */
  private final AuthorComponent2 component;

  /** The selection and the caret of the searched document. */
  private final AuthorSelectionAndCaretModel selectionModel;

  /** The system ID of the searched document. */
  private final String locationRef;

  /** Finds the matches of this controller's own finds and hands them to the find listeners. */
  private final FindReplaceEngine engine;

  /**
   * How far the content moved by the replacements of the current operation: the engine gives the
   * offsets of all the matches as they were before the first replacement.
   */
  private int offsetShift;

  /** <code>true</code> once something was replaced. */
  private boolean modified;

  /** What the search of an author document supports. */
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
      return true;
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
    }
  };

  /**
   * @param component The component whose document is searched.
   * @param selectionModel The selection and the caret of the document.
   * @param locationRef The system ID of the document.
   * @param selectMatches <code>true</code> to select the match found by {@link #find(int, String,
   * FindOptions)}.
   */
  public AuthorFindController(AuthorComponent2 component, AuthorSelectionAndCaretModel selectionModel,
      String locationRef, boolean selectMatches) {
    this.component = component;
    this.selectionModel = selectionModel;
    this.locationRef = locationRef;
    this.engine = new FindReplaceEngine(this, selectMatches);
  }

  /**
   * @return <code>true</code> when the user cancelled the search: no more matches are taken.
   */
  public abstract boolean isCanceled();

  /**
   * @param node A node of the document.
   * @return <code>true</code> if the node is a placeholder, whose content is not searched.
   */
  public abstract boolean isPlaceholder(Object node);

  /** Refreshes the view after the document was changed by a replacement. */
  protected abstract void updateView();

  /** @param listener Receives the matches and the errors of this controller's finds. */
  public void addFindListener(FindListener listener) {
    engine.addListener(listener);
  }

  /**
   * Finds a text in the document.
   *
   * @param flags {@link #FIND_ALL} to report all the matches of the document to the find
   * listeners, else the next match after the selection is found (and selected when this controller
   * selects its matches).
   * @param text The text or the expression to find.
   * @param replaceText Not used by a find: the replacements go through the engine's replace.
   * @param xpath An XPath filter; the author content is not filtered by XPath.
   * @param findOptions The find options.
   * @param model The model of the results, or <code>null</code>.
   * @return For {@link #FIND_ALL}, {@link Boolean#TRUE} if something was found; else the text of
   * the match found, or <code>null</code>.
   */
  public Object find(int flags, String text, String replaceText, String xpath, FindOptions findOptions,
      FindResultsModel model) {
    engine.beginSearch();
    if ((flags & FIND_ALL) != 0) {
      return engine.findAndReplace(0, text, null, findOptions, model);
    }
    return engine.find(getEndOffset(), text, findOptions);
  }

  /** @return The controller of the searched document. */
  private AuthorDocumentControllerImpl controller() {
    return component.getController();
  }

  /** @return The length of the document content, node markers included. */
  public int getDocumentLength() {
    return controller().getContentCharSequence().length();
  }

  /** @return The start of the selection, or the caret offset when nothing is selected. */
  public int getStartOffset() {
    ContentInterval selection = selectionModel.getSelectionInterval();
    return selection != null ? selection.getStartOffset() : selectionModel.getCaretOffset();
  }

  /** @return The end of the selection (exclusive), or the caret offset when nothing is selected. */
  public int getEndOffset() {
    ContentInterval selection = selectionModel.getSelectionInterval();
    return selection != null ? selection.getEndOffset() : selectionModel.getCaretOffset();
  }

  /**
   * @param start The start offset.
   * @param end The end offset (exclusive).
   * @return The content between the offsets, as the engine's replace reads the current match.
   */
  public FindResultsListener createResultsListener(int start, int end) {
    return getCharSequence(start, end);
  }

  @Override
  public String getCurrentContentSystemID() {
    return locationRef;
  }

  @Override
  public FindState getFindState() {
    return findState;
  }

  @Override
  public String getLabel() {
    return null;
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

  /**
   * The XPath filter is not applied: the author content has no XML source to evaluate it on.
   */
  @Override
  public boolean findAndReplace(int offset, String findText, String replaceText, String xpath,
      FindOptions findOptions, FindResultsModel model) {
    return engine.findAndReplace(offset, findText, replaceText, findOptions, model);
  }

  @Override
  public void onClose() {
  }

  @Override
  public void onFindEvent(FindEvent event) {
  }

  @Override
  public void clearHighlights() {
    engine.clearHighlights();
  }

  @Override
  public void onUpdate() {
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  @Override
  public boolean canHandle(Object object) {
    return object != null && (object == component || object == controller());
  }

  @Override
  public void onTextInserted(int offset, int length) {
  }

  @Override
  public void onTextRemoved() {
  }

  @Override
  public int getStartLine() {
    return 0;
  }

  /**
   * A search or a replacement starts here: the offsets are those of the content as it is now.
   */
  @Override
  public FindResultsListener getCharSequence(int start, int end) {
    offsetShift = 0;
    final String text = controller().getContentCharSequence().subSequence(start, end).toString();
    return new FindResultsListener() {
      @Override
      public int length() {
        return text.length();
      }

      @Override
      public char charAt(int index) {
        return text.charAt(index);
      }

      @Override
      public CharSequence subSequence(int from, int to) {
        return text.subSequence(from, to);
      }

      @Override
      public String toString() {
        return text;
      }
    };
  }

  @Override
  public int getLength() {
    return getDocumentLength();
  }

  @Override
  public int getSelectionStart() {
    return getStartOffset();
  }

  @Override
  public int getSelectionEnd() {
    return getEndOffset();
  }

  @Override
  public void onCaretMoved(int caret, boolean extendedSection) {
    selectionModel.moveTo(caret, extendedSection);
  }

  @Override
  public void onSelectionChanged(int start, int end) {
    selectionModel.setSelection(start, end);
  }

  @Override
  public void onScroll(boolean packed, int anchor, int offset, boolean compress) {
  }

  @Override
  public void restoreFromWorkingCopy(boolean selection, boolean compress, boolean removeWorkingCopy) {
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return controller().getDocumentContent().getString(offset, length);
  }

  @Override
  public int[] getRange(int start, int end) {
    return new int[] {start, end};
  }

  @Override
  public void onFocusLost() {
  }

  @Override
  public void correctAndFilterResults(List list, int startOffset) {
    for (Object result : list) {
      DocumentPositionedInfo info = (DocumentPositionedInfo) result;
      info.setOffset(info.getOffset() + startOffset);
    }
  }

  /**
   * A match counts while the search is not cancelled, if it spans no node marker and does not
   * start in a placeholder.
   */
  @Override
  public boolean isMatchValid(int start, int end, boolean escapeSequences) {
    if (isCanceled()) {
      return false;
    }
    CharSequence content = controller().getContentCharSequence();
    for (int i = start; i < end; i++) {
      if (content.charAt(i) == NODE_MARKER) {
        return false;
      }
    }
    return !isPlaceholder(nodeAt(start));
  }

  /** @return The node at an offset, or <code>null</code> when there is none. */
  private AuthorNode nodeAt(int offset) {
    try {
      return controller().getNodeAtOffset(offset);
    } catch (BadLocationException e) {
      return null;
    }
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
  }

  @Override
  public void resetXPathState() {
  }

  @Override
  public Node getXPathNode() {
    return null;
  }

  /**
   * Replaces a match found before the replacements already made by this operation.
   */
  @Override
  public int replaceText(int start, int len, String repl) throws BadLocationException {
    int offset = start + offsetShift;
    if (offset < 0 || offset + len > getDocumentLength()) {
      throw new BadLocationException("Invalid range to replace", offset);
    }
    String replacement = repl != null ? repl : "";
    controller().replaceText(offset, offset + len, replacement);
    offsetShift += replacement.length() - len;
    modified = true;
    updateView();
    return offset + replacement.length();
  }

  @Override
  public Set getXPathMatches() {
    return null;
  }

  /**
   * The author content is the text of the nodes: a match counts when the search looks in the kind
   * of node it stands in (element text, comments, processing instructions).
   */
  @Override
  public XMLFindResult findXMLMatch(int xpathOffset, int start, int end, boolean forward,
      XMLFindOptions findOptions) {
    AuthorNode node = nodeAt(start);
    int kind = XMLLexer.TEXT;
    if (node != null && node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
      kind = XMLLexer.COMMENT;
    } else if (node != null && node.getType() == AuthorNode.NODE_TYPE_PI) {
      kind = XMLLexer.PI;
    }
    return findOptions.searchesIn(kind) ? new XMLFindResult(start, end) : null;
  }

  @Override
  public boolean isSearchInProgress() {
    return false;
  }

  @Override
  public void addListener(FindListener listener) {
    addFindListener(listener);
  }

  @Override
  public void applyEncoding() {
  }

  @Override
  public void disposeBuffer() {
  }

  @Override
  public ResultsView getResultsType() {
    return ResultsView.FIND_ALL_TEXT_PAGE_RESULTS;
  }

  @Override
  public boolean isSupportsReplace() {
    return !controller().isReadOnly();
  }
}
