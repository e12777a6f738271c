/*
 * Adapts one file entry to the Searchable contract by loading its text into an in-memory document
 * buffer and passing find, replace, highlight and option calls to a FindReplaceEngine built for
 * it. In writable mode, replacements edit a working copy made on first use, with a running offset
 * shift that maps buffer offsets into the copy; the copy is later loaded back into the buffer. In
 * read-only mode, replacements become replace requests given to the engine's results handler.
 * Positioned results given relative to a start offset are turned into document offsets and
 * line/column pairs, and XPath filtering applies only to xml content. Once edits exist,
 * applyEncoding writes the buffer back to the file entry in a detected encoding.
 */
package ro.dalvetec.find.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.ReaderInputStream;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.FindResultsModel;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindEvent;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindState;
import ro.dalvetec.find.ReplaceRequest;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.find.XMLFindOptions;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.engine.FindReplaceEngine;
import ro.dalvetec.find.engine.FindResultsListener;
import ro.dalvetec.find.engine.MatchResult;
import ro.dalvetec.find.engine.ReplaceCollector;
import ro.dalvetec.find.engine.XPathEvaluator;
import ro.dalvetec.find.engine.XPathSource;
import ro.dalvetec.find.navigator.FindNavigator;
import ro.dalvetec.find.tokens.XMLFindResult;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Implements the find and replace functionality over a text document.
 */
public class DocumentSearchable implements Searchable{

  /**
   * Multiplied in twice to turn the megabyte limit from the options into a byte count.
   */
  private static final int KILOBYTE = 1024;
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentSearchable.class.getName());
  /**
   * Text document.
   */
  private DocumentText document;
  /**
   * Working copy for string-based replace.
   */
  private DocumentWorkingCopy workingCopy;
  /**
   * Search and replace controller.
   */
  private FindReplaceEngine searchController;
  /**
   * Evaluator for xpath expressions.
   */
  private XPathEvaluator xpathEvaluator;
  /**
   * Results of the XPath filter. Null when no XPath filter is used.
   */
  private Set<MatchResult> xpathMatches = null;
  /**
   * <code>true</code> if this has xml content type.
   */
  private boolean xmlContent = false;
  /**
   * Forces this to deal with large documents.
   */
  protected static boolean forceLargeDocument = false;
  /**
   * <code>true</code> if the document provides end positions.
   */
  private boolean hasEndPositions;
  /**
   * Rejects a null entry with IllegalArgumentException. The content type from the system ID
   * decides xmlContent, and the buffer is built as xml only when both xmlContent and xmlMode hold.
   * The document counts as large when the static flag forces it or when the entry is bigger than
   * the configured megabyte limit; the same flag is later passed to the working copy.
   */
  public DocumentSearchable(
      final FindFileEntry textComponent, boolean xmlMode, boolean readOnly) throws IOException {
    this.readOnly = readOnly;
    if (textComponent != null) {
      this.textComponent = textComponent;
    } else {
      throw new IllegalArgumentException("Text component must not be null.");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Created searchable for " + textComponent);
    }

    searchController = new FindReplaceEngine(this, false);

    final String systemID = getCurrentContentSystemID();
    xmlContent = MimeTypeUtil.isXmlContentType(systemID);
    this.xmlMode = xmlMode;

    if (LOG.isDebugEnabled()) {
      LOG.debug("Has xml content type " + xmlContent);
    }

    //Setup the document.
    final BufferedReader reader = textComponent.openReader(contentTypeHeaders);
    try {
      defaultEncoding = textComponent.getEncoding();
      largeDocument = forceLargeDocument;
      if (!largeDocument) {

        final Options options = Options.getInstance();
        // Size in MB above which the document is treated as large
        final int integerProperty = options.getIntegerProperty("optimize.large.documents.loading.mb.size");

        // Example: a limit of 50 gives 50 * 1024 * 1024 = 52,428,800, so only entries above that
        // size switch to large-document loading.
        largeDocument = textComponent.getSize() > integerProperty * KILOBYTE * KILOBYTE;
      }

      // ok turns true only after loading and the end-position query succeed; otherwise the partly
      // built buffer is disposed before the exception leaves the constructor.
      boolean ok = false;
      try {
        document = new DocumentBuffer(xmlContent && this.xmlMode, true, largeDocument);
        document.load(reader);

        //Setup for read operations
        hasEndPositions = document.hasEndPositions();
        ok = true;
      } finally {
        if (!ok) {
          document.dispose();
        }
      }
    } finally {
      try {
        // The reader is closed whether or not loading failed, and a failing close is only logged,
        // so it cannot replace an exception thrown by the load.
        reader.close();
      } catch (final IOException e) {
        LOG.debug("Could not close reader.", e);
      }
    }

    xpathEvaluator = new XPathEvaluator();
  }

  @Override
  public String getCurrentContentSystemID() {
    return textComponent.getSystemID().toString();
  }
  @Override
  public FindState getFindState() {
    return defaultFindState;
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public void reset() {
    // Do nothing
  }

  @Override
  public String toString() {
    return getClass() + " with systemID : " + getCurrentContentSystemID();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hashCode both rest on the wrapped file entry, which keeps them consistent.
    return (obj instanceof DocumentSearchable) && textComponent.equals(((DocumentSearchable) obj).textComponent);
  }

  @Override
  public int hashCode() {
    return textComponent.hashCode();
  }

  @Override
  public String find(
      final int from,
      final String text,
      final FindOptions findOptions) {
    return searchController.find(from, text, findOptions);
  }

  @Override
  public void cancelSearch() {
    searchController.cancelSearch();
  }

  @Override
  public void beginSearch() {
    searchController.beginSearch();
  }
  // Implement methods from Searchable
  //----------------------------------------------------------
  @Override
  public void setWrapAround(final boolean enabled) {
    searchController.setWrapAround(enabled);
  }

  @Override
  public boolean findAndReplace(
      final int offset,
      final String findText,
      final String replaceText,
      final String _xpath,
      FindOptions findOptions,
      final FindResultsModel model) {

    //XPath mode active if: xml content, xpath expression exists.
    if (defaultFindState.hasHighlights() &&
    		_xpath != null && !"".equals(_xpath.trim())) {
      // hasHighlights is true only for xml content, so XPath filtering runs only for xml files
      // with a non-blank expression: the document is parsed first, then the trimmed expression is
      // evaluated and its matches kept for getXPathMatches.
      try {
        this.evaluateXPath();
        xpathMatches = xpathEvaluator.evaluate(document, _xpath.trim());
      } catch (final Exception e) {
        if (LOG.isDebugEnabled())
          LOG.debug(e.toString(), e);
        // Any parse or evaluation failure is shown as an XPath error, and returning false skips
        // the search entirely.
        searchController.getResultsHandler().showErrorMessage("XPath: " + e.getMessage());

        return false;
      }
    } else {
      // Clearing the set keeps the filter of an earlier XPath search from applying to a search
      // without one.
      xpathMatches = null;
    }

    return searchController.findAndReplace(offset, findText, replaceText, findOptions, model);
  }

  @Override
  public void onClose() {
  }

  public void onAttach() {
  }

  public void onDetach() {
  }

  @Override
  public void onFindEvent(final FindEvent event) {
  }

  @Override
  public void clearHighlights() {
    searchController.clearHighlights();
  }

  @Override
  public void onUpdate() {
  }

  @Override
  public boolean isModified() {
    return false;
  }
  @Override
  public boolean canHandle(Object object) {
    return false;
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

  @Override
  public FindResultsListener getCharSequence(int start, int end) {
    final FindResultsListener result = document.getCharSequence(start, end);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Return char sequence between " + start + " and " + end + " |" + result + "|");
    }
    return result;
  }

  @Override
  public int getLength() {
    return document.getLength();
  }

  @Override
  public int getSelectionStart() {
    return 0;
  }

  @Override
  public int getSelectionEnd() {
    return 0;
  }

  @Override
  public void onCaretMoved(int caret, boolean extendedSection) {
  }

  @Override
  public void onSelectionChanged(int start, int end) {
  }

  @Override
  public void onScroll(boolean packed, int anchor, int offset,
      boolean compress) throws BadLocationException {
  }

  @Override
  public void restoreFromWorkingCopy(boolean selection, boolean compress,
      boolean removeWorkingCopy) throws BadLocationException{
    // The buffer is reloaded from the working copy only when all four conditions hold. The copy is
    // then dropped and the shift reset, so the next replace makes a fresh copy from the updated
    // buffer with a shift of zero.
    if (selection && compress && changed && !readOnly) {
      try {
        //Reset to working copy created due to replace
        document.load(workingCopy.getReader());
        workingCopy = null;
        offsetShift = 0;
      } catch (IOException e) {
        // A load failure is reported as a BadLocationException with position -1, the only checked
        // exception this method declares.
        BadLocationException ble = new BadLocationException(e.getMessage(), -1);
        throw ble;
      }
    }
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return document.getText(offset, length);
  }

  @Override
  public int[] getRange(int start, int end) throws BadLocationException {
    return new int[]{start, end};
  }

  @Override
  public void onFocusLost() {
  }

  @Override
  public void correctAndFilterResults(final List list, final int startOffset) {
  	    if (LOG.isDebugEnabled()) {
  		    LOG.debug("Correct and filter " + list + " start offset " + startOffset);
  	    }

    int startLine = 1;
    int startColumn = 0;
    try {
      if ( 0 != startOffset) {
          try {
            startLine = document.getLineOfOffset(startOffset);
            startColumn = document.getColumnOfOffset(startOffset);
          } catch (final BadLocationException e) {
                LOG.error(e.toString(), e);
          }
      }

      if (LOG.isDebugEnabled()) {
        LOG.debug("Start line " + startLine + " col " + startColumn);
      }

      final Iterator it = list.iterator();
      while (it.hasNext()) {
        final DocumentPositionedInfo info = (DocumentPositionedInfo) it.next();
        int start = -1;
        // A result with both line and column -1 carries only an offset relative to startOffset.
        // For example, startOffset 100 and offset 5 give document offset 105, whose line and
        // zero-based column are looked up, and the column is made one-based.
        if (info.getLine() == -1 && info.getColumn() == -1) {
          //Offset based result.
          //Correct offset and convert it to line/col
          start = startOffset + info.getOffset();
          info.setOffset(start);

            if (null != document) {
                try {
                  info.setLine(document.getLineOfOffset(start));
                  info.setColumn(document.getColumnOfOffset(start) + 1);
                } catch (final BadLocationException e) {
                LOG.warn("Cannot convert from offset to line", e);
              }
            }
          } else {
            //line column to offset
          if (info.getLine() == 1) {
            //Same line as start offset, correct column
            info.setColumn(startColumn + info.getColumn());
          }
          //Correct line
          info.setLine(startLine + info.getLine() - 1);
            if (null != document) {
                try {
                  //Column one-based
                  start = document.getLineStartOffset(info.getLine()) + info.getColumn() - 1;
                  info.setOffset(start);
                }
                catch (final BadLocationException e) {
                  LOG.warn("Cannot convert from line to offset", e);
                }
            }
        }

        // End line and column are filled in only when the buffer supports end positions and the
        // result lacks them; the end offset is start plus the match length.
        if (hasEndPositions &&
            info.getEndLine() == -1 && info.getEndColumn() == -1) {
          //Doc supports end positions and match result does not provide such.
          //Setup end line/col
          final int end = start + info.getLength();
            if (null != document) {
              info.setEndLine(document.getLineOfOffset(end));
              info.setEndColumn(document.getColumnOfOffset(end) + 1);
            }
        }

        //Check match validity
        if (start != -1 && !isMatchValid(start, start + info.getLength(), false)) {
          it.remove();
        }
      }
    } catch (final Throwable e) {
        LOG.error(e.toString(), e);
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("AFTER Correct and filter " + list);
    }
  }

  @Override
  public boolean isMatchValid(int start, int end,
      boolean escapeSequences) {
    return true;
  }

  @Override
  public void setMatchCase(boolean matchCase) {
    searchController.setMatchCase(matchCase);
  }

  @Override
  public void setRegex(boolean regex) {
    searchController.setRegex(regex);
  }

  @Override
  public boolean evaluateXPath() throws Exception {
    // The anonymous source returns document.getReader() on each getReader call, and parsing uses
    // the document's system ID.
    return xpathEvaluator.parse(new XPathSource.ReaderSource() {
      @Override
      public Reader getReader() {
        return document.getReader();
      }
    }, getCurrentContentSystemID());
  }

  @Override
  public void clearXPathResults() {
    xpathEvaluator.clear();
  }

  @Override
  public void resetXPathState() {
    // Unlike clearXPathResults, this replaces the evaluator outright and also forgets the last
    // XPath matches.
    xpathEvaluator = new XPathEvaluator();
    xpathMatches = null;
  }

  @Override
  public Node getXPathNode() {
    return xpathEvaluator.getNode();
  }

  /**
   * In writable mode, edits go to a working copy made from the buffer on first use, while callers
   * keep passing buffer offsets. offsetShift holds the net length change of earlier edits, so
   * calls must come in increasing start order. Example: replacing 3 characters at 10 with 5 sets
   * the shift to +2, so a later replace at 20 edits offset 22 of the copy. In read-only mode a
   * replace request with line and one-based column goes to the results handler instead. Both modes
   * return the original end, start + len.
   */
  @Override
  public int replaceText(int start, int len, String repl) throws BadLocationException {
    if (!readOnly) {
      if (workingCopy == null) {
        workingCopy = new DocumentBuffer(false, false, largeDocument);
        try {
          workingCopy.load(document.getReader());
        } catch (final IOException e) {
          final BadLocationException e1 = new BadLocationException(e.getMessage(), -1);
          throw e1;
        }
      }



      if(LOG.isDebugEnabled()) {
        LOG.debug("Remove offset: " + (start + offsetShift) + " length: " + len);
      }


      final int offset = start + offsetShift;
      if(LOG.isDebugEnabled()){
          // The removed text is read only for the debug log, before the removal changes it.
          final String removed_ = workingCopy.getText(offset, len);
          LOG.debug("Removing: '" + removed_ + "'");
      }
      offsetShift -= len;

      workingCopy.remove(offset, len);

      // A null or empty replacement is a plain deletion and leaves the shift lowered by len.
      if (null != repl && repl.length() > 0) {
        workingCopy.insert(offset, repl);
        offsetShift += repl.length();
      }


      // Lets restoreFromWorkingCopy and applyEncoding act on the edits.
      changed = true;
    } else {

      if(LOG.isDebugEnabled()) {
        LOG.debug("Offset: " + start + " length: " + len + " replace with " + repl);
      }

      final DocumentPositionedInfo pi = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_INFO, "",
          textComponent.getSystemID().toString());
      pi.setOffset(start);
      pi.setLength(len);
      pi.setLine(document.getLineOfOffset(start));
      pi.setColumn(document.getColumnOfOffset(start) + 1);

      searchController.getResultsHandler().addReplaceRequest(
          new ReplaceRequest(pi, repl));
    }
    return start + len;
  }

  @Override
  public Set getXPathMatches() {
    return xpathMatches;
  }

  @Override
  public XMLFindResult findXMLMatch(
      final int xpathOffset,
      final int start, final int end,
      final boolean forward,
      final XMLFindOptions findOptions) {
    // Structural XML matching runs only for xml content in xml mode; otherwise null reports no
    // match.
    if (xmlContent && xmlMode) {
      return FindNavigator.findXMLMatch(document, xpathOffset, start, end,
          forward, findOptions);
    }
    return null;
  }

  @Override
  public boolean isSearchInProgress() {
      return false;
  }

  @Override
  public void addListener(FindListener listener) {

    searchController.addListener(listener);
  }

  @Override
  public void applyEncoding() throws IOException {
    // Nothing is written unless a writable replace changed the document. The written text comes
    // from the buffer, so working-copy edits reach the file entry only after
    // restoreFromWorkingCopy has loaded them. The reader used for detection is reset afterwards so
    // that the whole content is written.
    if (changed) {
      //Apply encoding
      final NonCloseableReader reader = document.getReader();
      final String e = EncodingDetector.getInstance().getJavaEncodingFromHeaderWithNullFallback(
          reader, contentTypeHeaders);


      // The encoding detected from the content and headers comes first and the encoding the entry
      // was read with is the fallback; the content-type encoding is used only when both are null.
      final String assumed = e != null ? e : defaultEncoding;

      //Reset reader to original version.
      reader.reset();
      //Determine if it has encoding specified in the headers.

      final String headerEncoding = EncodingDetector.getInstance().getJavaEncodingFromContentType(
          MimeTypeUtil.getContentType(textComponent.getSystemID()));

      // More than two collected content-type headers count as a header-declared encoding for the
      // output stream.
      final boolean hasHeaderEncoding =
          contentTypeHeaders != null && contentTypeHeaders.size() > 2;


      //Write the document content back using the detected encoding
      final ReaderInputStream in =
        new ReaderInputStream(reader,
            //Was read with assumed encoding
            assumed != null ? assumed :
            //Was read with the header encoding
            headerEncoding,
            hasHeaderEncoding,
            EncodingDetector.getInstance());

      // The stream is closed even when setContent fails.
      try {
        textComponent.setContent(in);
      } finally {
        in.close();
      }
    }
  }

  @Override
  public void disposeBuffer() {
    document.dispose();
  }

  @Override
  public ResultsView getResultsType() {
    return ResultsView.FIND_ALL_TEXT_PAGE_RESULTS;
  }

  @Override
  public boolean isSupportsReplace() {
    return false;
  }

  /**
   * Text component to search/replace.
   */
  private final FindFileEntry textComponent;
  /**
   * Content type headers collected when reading the content.
   */
  private final List contentTypeHeaders = new ArrayList();

  /**
   * Tells if it works in xml mode or not.
   */
  private final boolean xmlMode;

  /**
   * Set once in the constructor and reused when the working copy's buffer is created.
   */
  private boolean largeDocument;

  /**
   * Becomes true on the first writable replace and is not reset anywhere in this class; it gates
   * restoreFromWorkingCopy and applyEncoding.
   */
  private boolean changed = false;

  /**
   * When true, replaceText only queues replace requests and restoreFromWorkingCopy does nothing.
   */
  private final boolean readOnly;

  /** Default (assumed) encoding for loading the buffer. */
  private String defaultEncoding;

  /**
   * Net length change of all replacements made in the current working copy, added to buffer
   * offsets to find positions in the copy; it is reset to zero when the copy is loaded back.
   */
  private int offsetShift = 0;

  /**
   * Wildcards and down search are off; match case, regex and directional search are on.
   * Working-copy use and highlights depend on whether the content is xml.
   */
  private FindState defaultFindState = new FindState() {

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
      return false;
    }

    @Override
    public boolean usesWorkingCopy() {
      return xmlContent && xmlMode;
    }

    @Override
    public boolean hasHighlights() {
      return xmlContent;
    }

    @Override
    public boolean supportsDirectionalSearch() {
      return true;
    }

    @Override
    public String getReplaceDesign() {
      return null;
    }

    @Override
    public void setDestructive(boolean destructive) {

    }
  };
}
