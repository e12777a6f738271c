package ro.dalvetec.diff.api.performer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DiffProgressListener;
import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.api.DifferencePerformer;
import ro.dalvetec.diff.compare.AbstractDiffBase;
import ro.dalvetec.diff.compare.ThreeWayDiff;
import ro.dalvetec.diff.compare.ThreeWayDiffer;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Compute differences between two text documents.
 */
public class TextDifferencePerformer extends BaseDiffPerformer implements DifferencePerformer {

  /**
   * First input (Left).
   */
  private Reader leftReader;
  /**
   * Second input (Right).
   */
  private Reader rightReader;
  /**
   * The name of the left document.
   */
  private String leftName;
  /**
   * The name of the right document.
   */
  private String rightName;
  /**
   * Content type of the documents. Used to detect comments,
   * strings and other language constructs. 
   */
  private String contentType;    

  /**
   * Token-marked copies of the inputs, built by createEngine and read by getLeftDocument,
   * getRightDocument and hierarchy building.
   */
  private TokenMarkedDocument leftDocument;
  private TokenMarkedDocument rightDocument;
  
  /**
   * Create a new differencer.
   */
  public TextDifferencePerformer() throws DiffException {
    super();
  }

  /**
   * Compute diffs between left reader and right reader.
   * @param  diffListener The diff progress listener.
   * @return the list of DiffEntry.
   */
  @Override
  public List<Difference> performDiff(
      final Reader  left,   final Reader  right, 
      final String  leftName, final String  rightName, 
      final String  contentType,
      final DiffOptions options,
      final DiffProgressListener  diffListener)
                           throws DiffException {
    // The state must be set before the base performDiff runs, because createEngine reads the
    // readers, names, content type and options from these fields.
    setState(left, right, leftName, rightName, contentType, options);
    try {
  	  return super.performDiff(diffListener);
    } finally {
      // Cleared in finally so the readers and names are not kept after the call, even when it
      // fails.
      setState(null, null, null, null, null, null);
    }
  }

  /**
   * Compute diffs between left reader and right reader and ancestor document.
   * 
   * @param leftReader The left reader.
   * @param rightReader The right reader.
   * @param ancestorReader The ancestor reader.
   * @param leftName The name of the left document.
   * @param rightName The name of the right document.
   * @param ancestorName The name of the ancestor document.
   * @param contentType The content type of the documents. Used to detect comments,
   * strings and other language constructs.
   * @param options Comparison options.
   * @param diffListener The diff progress listener.
   * @return the list of DiffEntry.
   * @throws IOException If reading the inputs fails.
   * @throws CannotHandleException If the diff cannot be handled.
   * @throws DiffException If the diff fails.
   */
  @Override
  public List<Difference> performDiff(
      Reader leftReader, Reader rightReader, Reader ancestorReader,
      String leftName, String rightName, String ancestorName,
      String contentType,
      DiffOptions options, DiffProgressListener diffListener) 
  	throws IOException, CannotHandleException, DiffException
  {
    // With no ancestor this is a plain two-way diff.
    if (ancestorReader == null) {
      return performDiff(leftReader, rightReader, leftName, rightName,
        contentType, options, diffListener);
    }
  	
  	AbstractDiffBase diffEngine = null;
    
    // An explicit content type wins over the one guessed from each name.
    String ancestorModel = contentType != null ? contentType : MimeTypeUtil.getContentType(ancestorName); 
    String leftModel = contentType != null ? contentType : MimeTypeUtil.getContentType(leftName); 
    String rightModel = contentType != null ? contentType : MimeTypeUtil.getContentType(rightName); 
    
    TokenMarkedDocument  base  = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker(ancestorModel), false, false);
    base.readFrom(ancestorReader);
    // Stop is checked after each document is read, so a stop request ends the run between reads.
    checkStopped();
    TokenMarkedDocument  left  = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker(leftModel), false, false);
    left.readFrom(leftReader);
    checkStopped();
    TokenMarkedDocument  right = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker(rightModel), false, false);
    right.readFrom(rightReader);
    checkStopped();
    
    // Only the left and right lengths pick the mode; the ancestor is not considered. Passing 0
    // lets the factory choose.
    int algorithm = DiffFactory.resolveMode(left.getLength(), leftModel, 
    										    right.getLength(), rightModel,
                                                0);
    // Only modes 5 and 6 use ThreeWayDiffer; any other mode uses ThreeWayDiff.
    if (algorithm == 5 || algorithm == 6) {
    	diffEngine = new ThreeWayDiffer(algorithm, true);
    } else {
    	diffEngine = new ThreeWayDiff(true);
    }
    
    String realBaseURL  = URLUtil.correct(ancestorName, false);
    String realLeftURL  = URLUtil.correct(leftName, false);
    String realRightURL = URLUtil.correct(rightName, false);
    DiffInfo diffInfo = options != null? new DiffInfo(options)  
                                          : new DiffInfo(); 
    // The three-way limit on the number of diffs is set equal to the two-way limit.
    diffInfo.maxNoOfDiffs3Way = diffInfo.maxNoOfDiffs;    
    
    diffEngine.setDocument(base, realBaseURL);
    diffEngine.init(left, realLeftURL, right, realRightURL, diffInfo);
    checkStopped();

    List results = null;
    DiffProgressAdapter progressAdapter = new DiffProgressAdapter(diffListener);
    reset();

    try {
        progressAdapter.notifyStart();
        diffEngine.setProgressListener(progressAdapter);
	    try {
	    	// A CannotHandleException retries with ThreeWayDiff on the same documents. A
	    	// DiffException is retried with mode 5 only when mode 6 failed; for any other mode
	    	// it is rethrown.
	    	results = diffEngine.compute();
	    } catch (CannotHandleException che) {
            // Fall back to the generic three-way diff
            diffEngine = new ThreeWayDiff(true);
            diffEngine.setDocument(base, realBaseURL);
            diffEngine.init(left, realLeftURL, right, realRightURL, diffInfo);
            results = diffEngine.compute();
	    } catch (DiffException de) {
	    	if (algorithm == 6) {
	            // Try again with algorithm 5
	            diffEngine = new ThreeWayDiffer(5, false);
	            diffEngine.setDocument(base, realBaseURL);
	            diffEngine.init(left, realLeftURL, right, realRightURL, diffInfo);
	            results = diffEngine.compute();
	    	} else {
	    	  throw de;
	    	}
	    }
	    // Builds the hierarchy from new views of the local documents, not from the fields, and
	    // only when options explicitly enable it.
	    if (results != null &&
	        options != null &&
	        options.isEnableHierarchicalDiff()) {
	        List<DiffParentEntry> dpes = 
	          buildHierarchicalEntries(
	            results, 
	            new DiffTextDocument(left), 
	            new DiffTextDocument(right));
	        // An empty hierarchy keeps the flat list.
	        if (!dpes.isEmpty()) {
	          results.clear();
	          results.addAll(dpes);
	        }    
	    }
	    return (List<Difference>)results;
    } finally {
    	progressAdapter.done();
    	setState(null, null, null, null, null, null);
    	// diffEngine is always assigned before the try, so it is not null here.
    	diffEngine.setDocument(null, null);
    	reset();
    }
  }

  /**
   * Prepare the performer state: set the current documents to compare.
   * 
   * @param left Left document.
   * @param right Right document.
   * @param leftName The name of the left document.
   * @param rightName The name of the right document.
   * @param contentType The content type of the documents. Used to detect comments,
   * strings and other language constructs.
   * @param options Comparison options.
   */
  private void setState(Reader left, Reader right, 
      String leftName, String rightName, String contentType, 
      DiffOptions options) 
  {
    leftReader = left;
    rightReader = right;
    this.leftName = leftName;
    this.rightName = rightName;
    this.contentType = contentType;
    // Null options become default DiffOptions, so createEngine can call options.getAlgorithm()
    // without a null check.
    this.options = options != null ? options : new DiffOptions(); 
  }

  /**
   * Create the diff engine for the specified options.
   * @return the diff engine instance.
   * @throws IOException If failed to access the files.
   * @throws BadLocationException When the bounds are wrong. 
   * @throws DiffException If an error occurs.
   */
  @Override
  public AbstractDiffAlgorithm createEngine() 
    throws IOException, BadLocationException, DiffException {
    // Both readers are read fully into memory; their lengths pick the algorithm.
    String leftString = IOUtil.read(leftReader).toString();
    checkStopped();
    String rightString = IOUtil.read(rightReader).toString();
    checkStopped();
    int leftLen = leftString.length();
    int rightLen = rightString.length();

    // The algorithm is chosen with the requested content type, before any fallback to text/plain
    // below.
    AbstractDiffAlgorithm result = 
      DiffFactory.create(
        leftLen,  contentType,
        rightLen, contentType,
        options.getAlgorithm());
    
    TokenMarker leftTokens = TokenMarkerFactory.newTokenMarker(contentType);
    TokenMarker rightTokens = TokenMarkerFactory.newTokenMarker(contentType);
    // If either side has no token marker, both sides fall back to text/plain, so both documents
    // are tokenized the same way.
    if(leftTokens == null || rightTokens == null) {
      // No token marker for this content type, fall back to plain text
      this.contentType = "text/plain";
      leftTokens = TokenMarkerFactory.newTokenMarker(contentType);
      rightTokens = TokenMarkerFactory.newTokenMarker(contentType);
    }
    this.leftDocument = new TokenMarkedDocument(leftTokens, false, false);
    this.rightDocument = new TokenMarkedDocument(rightTokens, false, false);
    // The text is inserted at offset 0 of each new, empty document.
    leftDocument.insertString(0, leftString, null);
    rightDocument.insertString(0, rightString, null);
    checkStopped();
    
    String realLeftURL = URLUtil.correct(leftName, false);
    String realRightURL = URLUtil.correct(rightName, false);
    result.init(
        leftDocument, realLeftURL,
        rightDocument, realRightURL,
        new DiffInfo(options));
    return result;
  }

  /**
   * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#getLeftDocument()
   */
  @Override
  public DiffDocumentView getLeftDocument() {
    // Returns a new view on each call, over the document the last createEngine built.
    return new DiffTextDocument(leftDocument);
  }

  /**
   * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#getRightDocument()
   */
  @Override
  public DiffDocumentView getRightDocument() {
    return new DiffTextDocument(rightDocument);
  }

  /**
   * @see ro.dalvetec.diff.api.performer.BaseDiffPerformer#buildHierarchy(java.util.List)
   */
  @Override
  public List<DiffParentEntry> buildHierarchy(List ets) throws DiffException {
    // Null views make buildHierarchicalEntries use the documents built by createEngine.
    return buildHierarchicalEntries(
              ets, 
              null, 
              null);
  }
  
  /**
   * Build a hierarchical diff view.
   * @param diffList The initial diff list.
   * @param left The view of the left text document.
   * @param right The view of the right text document.
   * @return The updated diff list, which contains the original diffs and
   * parent entries with each diff inside its corresponding parent entry.
   * @throws DiffException If an error occurs.
   */
  private List<DiffParentEntry> buildHierarchicalEntries(
  										   List diffList, 
                                           DiffDocumentView left, 
                                           DiffDocumentView right)
      throws DiffException {
    if (left == null) {
      left = getLeftDocument();
    }
    if (right == null) {
      right = getRightDocument();
    }
    List<DiffParentEntry> results = new ArrayList<DiffParentEntry>();
    // Each diff joins the matching parent or starts a new one. A BadLocationException on any diff
    // aborts the whole build as a DiffException.
    for (Iterator<?> i = diffList.iterator(); i.hasNext(); ) {
      try {
        DiffEntry de = (DiffEntry)i.next();
        DiffParentEntry parent = findParentEntry(de, left, right, results);
	    if (parent == null) {
          parent = new DiffParentEntry(left, right, de);
          results.add(parent);
	    } else {
          parent.addChildDiff(de);
	    }
      } catch (BadLocationException ble) {
        throw new DiffException(
            "Cannot create hierarchical diffs: " + ble.getMessage(), 
            ble);
      }
    }
    return results;
  }

  /**
   * Finds the parent entry that contains the specified difference entry.
   * @param de The difference entry.
   * @param left The view of the left text document.
   * @param right The view of the right text document.
   * @param results The hierarchical entries results.
   * @return The parent entry, or null if there is none.
   * @throws BadLocationException When the bounds are wrong.
   */
  private DiffParentEntry findParentEntry(
      DiffEntry de, 
      DiffDocumentView left,
      DiffDocumentView right,
      List<DiffParentEntry> results) throws BadLocationException {
    DiffParentEntry result = null;
    // Diffs are matched to parents by start line on both sides.
    int leftStartLine = left.getLineOfOffset(de.getLeftIntervalStart()); 
    int rightStartLine = right.getLineOfOffset(de.getRightIntervalStart());
    // Parents are searched newest first, because a later diff most likely belongs to the last
    // parent added.
    for (int i = results.size() - 1; i >= 0; i--) {
      DiffParentEntry entry = results.get(i);
      // We assume that the right intervals from the parent entries are increasing
      if (right.getLineOfOffset(entry.getRightIntervalStart() -1) <= rightStartLine &&
    	  right.getLineOfOffset(entry.getRightIntervalEnd() + 1) > rightStartLine &&	  
    	  left.getLineOfOffset(entry.getLeftIntervalStart() -1) <= leftStartLine &&
    	  left.getLineOfOffset(entry.getLeftIntervalEnd() + 1) > leftStartLine) {
        // The entry is within the current parent entry
        result = entry;
        // The first match is used, even if an older parent would also contain the diff.
        break;
      } else if (right.getLineOfOffset(entry.getRightIntervalEnd() + 1) < rightStartLine &&
    		     left.getLineOfOffset(entry.getLeftIntervalEnd() + 1) < leftStartLine) {
        // This entry is before the current parent entry intervals - and the left
        // interval is before the beginning of the left current entry
        break;
      }
    }
    return result;
  }
}
