package ro.dalvetec.diff.compare;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffComputer;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.line.LineTextDiff;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Three-way diffing differs with Two-way with 
 * an existence of ancestor document.
 *
 */
public class ThreeWayDiff extends AbstractDiffBase {
  /**
   * Logger for logging.
   */
  private static final Logger logger8 = LoggerFactory.getLogger(ThreeWayDiff.class);
  
  /**
   * Constructs the Three way differ.
   */
  public ThreeWayDiff() {
    // By default the merge phase is performed after computing.
    this(true);
  }

  /**
   * Constructs the Three way differ.
   * 
   * @param performMerge <code>true</code> if one wants the
   * merge phase to be performed.
   */
  public ThreeWayDiff(boolean performMerge) {
    super(performMerge);
  }

  /**
   * Left document.
   */
  protected SyntaxDocumentBase leftDocument;
  /**
   * Right document.
   */
  protected SyntaxDocumentBase rightDocument;
  /**
   * Ancestor document for three-way diffing.
   */
  private SyntaxDocumentBase ancestorDocument;
  /**
   * Locations may stay null. They are handed to the engines as they are.
   */
  private String leftLocation = null;
  private String rightLocation = null;
  private String ancestorLocation = null;

  
  @Override
  public void setDocument(SyntaxDocumentBase newDocument, String url) {
    // Setting a null ancestor makes compute fall back to a two-way diff.
    ancestorDocument = newDocument;
    ancestorLocation = url;
  }

  
  @Override
  public void init(SyntaxDocumentBase leftDoc, String locationA, SyntaxDocumentBase rightDoc, String locationB,
      DiffInfo options) {
    leftDocument = leftDoc;
    rightDocument = rightDoc;
    leftLocation = locationA;
    rightLocation = locationB;
    diffInfo = options;
    // This writes the three-way limit into the caller's DiffInfo object itself, replacing its
    // maxNoOfDiffs.
    diffInfo.maxNoOfDiffs = options.maxNoOfDiffs3Way;
  }

  @Override
  protected IntervalShifter createIntervalShifter() {
    return new DefaultIntervalShifter();
  }

  
  @Override
  public List compute() throws DiffException, CannotHandleException {
    List result = null;
    try {
      // Whether an ancestor is present is the only thing that picks the three-way or the two-way
      // path.
      if (ancestorDocument != null) {
        result = diffThreeWay(ancestorDocument, leftDocument, rightDocument);
      } else {
        // Two-way diff
        leftEngine = createEngine();
        result = diffTwoWay(leftDocument, rightDocument, leftEngine);
      }
      // The merge phase post-processes the result against the left and right documents.
      if (mergeAutomatically) {
        DiffDocumentView leftdeocment2 = new DiffTextDocument(leftDocument);
        DiffDocumentView rightdeocment2 = new DiffTextDocument(rightDocument);
        result = DiffComputer.compare(
            result, 
            diffInfo, 
            leftdeocment2, 
            rightdeocment2, 
            false, 
            this, 
            null);
      }
    } catch (BadLocationException ex) {
      if (logger8.isDebugEnabled()) {
        logger8.debug(ex.getMessage(), ex);
      }
      
      // Only the message of the location error is kept in the DiffException.
      throw new DiffException(ex.getMessage());
    } finally {
      // Runs on success and on failure, so a cancel does not carry over into the next compute.
      resetCancel();
    }
    return result;
  }
  
  /**
   * Two-way diffing of LEFT and RIGHT documents
   * 
   * @param left
   * @param right
   * @param engine
   * @return The computed diffs.
   * @throws DiffException
   * @throws CannotHandleException
   */
  private List diffTwoWay(SyntaxDocumentBase left, SyntaxDocumentBase right, AbstractDiffAlgorithm engine) throws DiffException,
      CannotHandleException {
    engine.init(left, leftLocation, right, rightLocation, diffInfo);
    engine.setProgressListener(
        createProgressListener());
    return engine.compute();
  }
  
  /**
   * Three-way merge
   * 
   * @param ancestor
   * @param left
   * @param right
   * @return The computed diffs.
   * @throws DiffException
   * @throws CannotHandleException
   * @throws BadLocationException
   */
  private List diffThreeWay(SyntaxDocumentBase ancestor, SyntaxDocumentBase left, SyntaxDocumentBase right) 
        throws DiffException, CannotHandleException, BadLocationException {
    logger8.debug("Perform three way diff");
    // New engines are made on every call and kept in fields, so cancel and reset can reach them.
    leftEngine = createEngine();
    rightEngine = createEngine();
    
    // Both engines diff from the ancestor. In every entry, the left interval is therefore an
    // ancestor offset and the right interval is an offset in the left or the right document.
    leftEngine.init(ancestor, ancestorLocation, left, leftLocation, diffInfo);
    rightEngine.init(ancestor, ancestorLocation, right, rightLocation, diffInfo);
    
    DiffDocumentView adocument = new DiffTextDocument(ancestor);
    DiffDocumentView ldeocment = new DiffTextDocument(left);
    DiffDocumentView rdocument = new DiffTextDocument(right);
    
    return threeWayMerge(adocument, ldeocment, rdocument);
  }
  
  /**
   * Default engine 
   * @return The default engine.
   */
  @Override
  protected AbstractDiffAlgorithm createEngine() {
    return new LineTextDiff(false);
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getType() {
    return 3;
  }

 
}
