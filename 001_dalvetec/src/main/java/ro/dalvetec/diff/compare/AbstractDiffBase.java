package ro.dalvetec.diff.compare;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.line.LineTextDiff;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.io.ProgressAdapter;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.ContextPersistable;
import ro.dalvetec.svn.operation.OperationListener;

/**
 * Base class for diffing for Three-way diffing.
 *
 */
public abstract class AbstractDiffBase extends AbstractDiffAlgorithm implements DiffInput {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractDiffBase.class.getName());
  
  /**
   * A reference to the left diff engine.
   */
  AbstractDiffAlgorithm leftEngine = null;

  /**
   * A reference to the right diff engine.
   */
  AbstractDiffAlgorithm rightEngine = null;
  

  /**
   * Diff info
   */
  DiffInfo diffInfo = null;
  
  /**
   * Last computed right interval end.
   */
  private int lastRightEnd = 0;
  
  /**
   * Last computed third interval end.
   */
  private int lastThirdEnd = 0;
  
  /**
   * Last computed base interval end.
   */
  private int lastBaseEnd = 0;
  
  /**
   * The progress counter.
   */
  private int progressCount = 0;

  private ContextPersistable cancelToken;

  private OperationListener refreshListener = new ConfirmCallback() {
    @Override
    public void statusChanged(boolean force) {
      if (force) {
        AbstractDiffBase.this.cancel();
      }
    }
  };

  protected final boolean mergeAutomatically;

  /**
   * Constructor of three-way differ.
   * @param performMerge <code>true</code> if the merge should be performed
   * after computing is finished.
   */
  public AbstractDiffBase(boolean performMerge) {
    mergeAutomatically = performMerge;
  }

  /**
   * Common code for 3-way text merging with synchronization and conflict detection.
   * @param ancestor Ancestor document proxy.
   * @param leftdocument Left text document proxy.
   * @param rightdocument Right text document proxy.
   * @return The list computed diffs.
   * @throws DiffException Usually the canceled operation.
   * @throws CannotHandleException Diff cannot be performed.
   */
  protected final List<DiffEntry> threeWayMerge(DiffDocumentView ancestor, DiffDocumentView leftdocument, 
      DiffDocumentView rightdocument) throws DiffException ,BadLocationException,
      CannotHandleException {
    // The three lastXxxEnd fields hold where the previous emitted entry ended. lastBaseEnd is in
    // the ancestor, lastRightEnd in the left document and lastThirdEnd in the right document. They
    // are reset so shifting starts from the top of each document.
    List result = new ArrayList<>();
    //reset positions
    lastBaseEnd = 0;
    lastRightEnd = 0;
    lastThirdEnd = 0;

    // Get the differences between three.
    ProgressListener progressListener = createProgressListener();
    // One listener is shared by both engines, so their progress counts add up.
    leftEngine.setProgressListener(progressListener);
    rightEngine.setProgressListener(progressListener);

    reportProgress(5);
    List diffs1 = leftEngine.compute();
    List diffs2 = rightEngine.compute();

    if (logger.isDebugEnabled()) {
      logger.debug("left diffs: " + diffs1);
      logger.debug("right diffs: " + diffs2);
    }

    // If both lists are empty, the result is empty apart from progress reports.
    if (!diffs1.isEmpty() || !diffs2.isEmpty()){
      // Merge the differences.
      boolean showPseudoConflicts = Options.getInstance().getBooleanProperty(
              "diff.show.pseudo.conflicts");
      IntervalShifter shifter = createIntervalShifter();
      
      int currDiffs1Index = 0;
      int currDiffs2Index = 0;
      DiffEntry currDiffA = null;
      DiffEntry currDiffB = null;
      // Merge-join of two lists ordered by ancestor offset. Each pass refills whichever slot was
      // consumed, and a null slot means its list is exhausted.
      while (true) {
        execute();
        if (currDiffA == null) {
          currDiffA = getEntryAt(diffs1, currDiffs1Index);
          if (currDiffA != null) {
            currDiffs1Index++;
          }
        }
        if (currDiffB == null) {
          currDiffB = getEntryAt(diffs2, currDiffs2Index);
          if (currDiffB != null) {
            currDiffs2Index++;
          }
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug("Current leftEntry:" + currDiffA);
          logger.debug("Current leftEntry:" + currDiffB);
        }

        if (currDiffA == null && currDiffB == null) {
          // We are returning
          break;
        } else {
          // Once one list is exhausted, the remaining entries of the other are emitted one at a
          // time.
          if (currDiffA == null) {
            // Add the right diffs.
            DifferenceEntry changed = createRightChangedEntry(ancestor, leftdocument, rightdocument, currDiffB, shifter);
            result.add(changed);
            currDiffB = null;
            
            continue;
          } else if (currDiffB == null) {
            // Add the left diffs.
            DifferenceEntry changed = createLeftChangedEntry(ancestor, leftdocument, rightdocument, currDiffA, shifter);
            result.add(changed);
            currDiffA = null;
            
            continue;
          }
          // Traverse the diff list while some of the intervals
          // are overlapping. I know, it is a little bit hairy...
          if (intervalsOverlap(currDiffA, currDiffB)) {
            // Compute the best bounds for a merged difference.
            // Compute left doc limits
            int leftIndex1A = currDiffA.getLeftIntervalStart();
            int leftIndex1B = currDiffB.getLeftIntervalStart();
            int leftIndex2A = currDiffA.getLeftIntervalEnd();
            int leftIndex2B = currDiffB.getLeftIntervalEnd();

            // Compute the right doc limits.
            int rightIndex1A = currDiffA.getRightIntervalStart();
            int rightIndex1B = currDiffB.getRightIntervalStart();
            int rightIndex2A = currDiffA.getRightIntervalEnd();
            int rightIndex2B = currDiffB.getRightIntervalEnd();

            // Compute adjusted left and right start index to include
            // white line for example.
            if (leftIndex1A < leftIndex1B) {
              logger.debug("Modify the Right document diff start (decrease)");
              rightIndex1B = shifter.mapEndOffset(
                  ancestor,
                  lastBaseEnd, leftIndex1A, rightdocument, lastThirdEnd,
                  rightEngine);
            } else if (leftIndex1A > leftIndex1B) {
              logger.debug("Modify the Left document diff end (decrease)");
              rightIndex1A = shifter.mapEndOffset(
                  ancestor,
                  this.lastBaseEnd, leftIndex1B, leftdocument, lastRightEnd,
                  leftEngine);
            }
            
            // Extend the merged difference with the following
            // overlapping entries of both lists.
            boolean done = false;
            // Entries of either list that overlap the counterpart are absorbed until neither side
            // grows. Only the end indexes move; the starts stay from the first pair.
            while (!done) {
              execute();
              done = true;
              DiffEntry nextDiff = getEntryAt(diffs1, currDiffs1Index);
              while (nextDiff != null && intervalsOverlap(nextDiff, currDiffB)) {
                execute();
                leftIndex2A = nextDiff.getLeftIntervalEnd();
                rightIndex2A = nextDiff.getRightIntervalEnd();
                currDiffA = nextDiff;
                currDiffs1Index++;
                nextDiff = getEntryAt(diffs1, currDiffs1Index);
                done = false;
              }
              nextDiff = getEntryAt(diffs2, currDiffs2Index);
              while (nextDiff != null && intervalsOverlap(currDiffA, nextDiff)) {
                execute();
                leftIndex2B = nextDiff.getLeftIntervalEnd();
                rightIndex2B = nextDiff.getRightIntervalEnd();
                currDiffB = nextDiff;
                currDiffs2Index++;
                nextDiff = getEntryAt(diffs2, currDiffs2Index);
                done = false;
              }
            }
            
            // Widen the boundaries anyway
            int index1 = Math.min(leftIndex1A, leftIndex1B);
            int index2 = Math.max(leftIndex2A, leftIndex2B);

            // Adjust right document limits.
            if (leftIndex2A > leftIndex2B) {
              logger.debug("Modify the Right document diff end (increase)");
              rightIndex2B = shifter.mapEndOffset(
                  ancestor,
                  leftIndex2B, leftIndex2A, rightdocument, rightIndex2B,
                  rightEngine);
            } else if (leftIndex2A < leftIndex2B) {
              logger.debug("Modify the Left document diff end (increase)");
              rightIndex2A = shifter.mapEndOffset(
                  ancestor,
                  leftIndex2A, leftIndex2B, leftdocument, rightIndex2A,
                  leftEngine);
            }
            
            execute();
            DifferenceEntry change = new DifferenceEntry(
                  DifferenceType.BOTH_CHANGED,
                  ancestor.createPosition(index1),
                  ancestor.createPosition(index2),
                  leftdocument.createPosition(rightIndex1A),
                  leftdocument.createPosition(rightIndex2A),
                  rightdocument.createPosition(rightIndex1B),
                  rightdocument.createPosition(rightIndex2B));
            
            // Remember the current end of left and right document.
            lastRightEnd = rightIndex2A;
            lastBaseEnd = index2;
            lastThirdEnd = rightIndex2B;
           
            // A conflict whose two sides differ only in whitespace is dropped unless
            // diff.show.pseudo.conflicts is set.
            if (showPseudoConflicts || !isWhitespaceOnlyChange(leftdocument, 
                rightdocument, change)) {
              result.add(change);
            }

            currDiffA = null;
            currDiffB = null;
          } else if (isLeftBefore(currDiffA, currDiffB)) {
            // Add the left difference alone.
            DifferenceEntry changed = createLeftChangedEntry(ancestor, leftdocument, rightdocument, currDiffA, shifter);
            result.add(changed);
            currDiffA = null;
          } else {
            // Add the third difference alone.
            DifferenceEntry changed = createRightChangedEntry(ancestor, leftdocument, rightdocument, currDiffB, shifter);
            result.add(changed);
            currDiffB = null;
          }
        }
        execute();
      }
    }

    execute();
    reportProgress(100);

    return result;
  }

  /**
   * Creates progress listener which can manage progress of three diffs
   * @return the new progress listener
   */
  protected final ProgressListener createProgressListener() {
    // The counter restarts on every call. Progress is the summed counts divided by 3, so counts
    // totalling 150 report 50.
    progressCount = 0;
    ProgressListener progressListener = new ProgressAdapter() {
      @Override
      public void change(ProgressEvent e) {
        AbstractDiffBase.this.progressCount += e.getCount();
        AbstractDiffBase.this.reportProgress(AbstractDiffBase.this.progressCount / 3);
      }
    };
    return progressListener;
  }

  /**
   * @return new {@link IntervalShifter} instance
   */
  protected abstract IntervalShifter createIntervalShifter();

  /**
   * Create {@link DifferenceEntry} which is difference only on left side
   * @param ancestor ancestor document
   * @param leftdocument left document
   * @param rightdocument right document
   * @param currDiffA current diff entry
   * @param shifter 
   * @return The created entry.
   * @throws BadLocationException
   */
  protected final DifferenceEntry createLeftChangedEntry(DiffDocumentView ancestor,
                                                         DiffDocumentView leftdocument, 
                                                         DiffDocumentView rightdocument, 
                                                         DiffEntry currDiffA,
                                                         IntervalShifter shifter) throws BadLocationException {
    DifferenceType type = DifferenceType.LEFT_CHANGED;
    int leftIndex1A = currDiffA.getLeftIntervalStart();
    int leftIndex2A = currDiffA.getLeftIntervalEnd();
    int rightIndex1A = currDiffA.getRightIntervalStart();
    int rightIndex2A = currDiffA.getRightIntervalEnd();
    
    // Compute adjusted start and end index in the right document.
    logger.debug("Correct right .............");
    // The right document is unchanged here, so its interval is derived from the ancestor interval
    // by shifting from the previous entry's ends.
    int thirdIndex1 = shifter.mapStartOffset(ancestor, 
                                      lastBaseEnd, leftIndex1A, rightdocument, lastThirdEnd, rightEngine);
    int thirdIndex2 = shifter.mapEndOffset(ancestor, 
                                               lastBaseEnd, leftIndex2A, rightdocument, lastThirdEnd, rightEngine);
    DifferenceEntry changed = new DifferenceEntry(
        type, 
        ancestor.createPosition(leftIndex1A),
        ancestor.createPosition(leftIndex2A),
        leftdocument.createPosition(rightIndex1A), 
        leftdocument.createPosition(rightIndex2A),
        rightdocument.createPosition(thirdIndex1), 
        rightdocument.createPosition(thirdIndex2));
    // Remember the current end of left and right document.
    lastRightEnd = rightIndex2A;
    lastBaseEnd = leftIndex2A;
    lastThirdEnd = thirdIndex2;
    return changed;
  }
  
  /**
   * Create {@link DifferenceEntry} which is difference only on right side
   * @param ancestor ancestor document
   * @param leftdocument left document
   * @param rightdocument right document
   * @param currDiffB current diff entry
   * @param shifter 
   * @return The created entry.
   * @throws BadLocationException
   */
  protected final DifferenceEntry createRightChangedEntry(DiffDocumentView ancestor,
                                                          DiffDocumentView leftdocument, 
                                                          DiffDocumentView rightdocument, 
                                                          DiffEntry currDiffB,
                                                          IntervalShifter shifter) throws BadLocationException {
    DifferenceType type = DifferenceType.RIGHT_CHANGED;
    int leftIndex1B = currDiffB.getLeftIntervalStart();
    int leftIndex2B = currDiffB.getLeftIntervalEnd();
    
    // Compute adjusted start and end index in the left document.
    logger.debug("Correct left.............");
    // The left document is unchanged here, so its interval is derived from the ancestor interval
    // by shifting from the previous entry's ends.
    int secondIndex1 = shifter.mapStartOffset(ancestor, this.lastBaseEnd, leftIndex1B, leftdocument, lastRightEnd, leftEngine);
    int secondIndex2 = shifter.mapEndOffset(ancestor, this.lastBaseEnd, leftIndex2B, leftdocument, lastRightEnd, leftEngine);
    
    int rightIndex1B = currDiffB.getRightIntervalStart();
    int rightIndex2B = currDiffB.getRightIntervalEnd();
    DifferenceEntry changed = new DifferenceEntry(
        type, 
        ancestor.createPosition(leftIndex1B),
        ancestor.createPosition(leftIndex2B),
        leftdocument.createPosition(secondIndex1), 
        leftdocument.createPosition(secondIndex2),
        rightdocument.createPosition(rightIndex1B), 
        rightdocument.createPosition(rightIndex2B));
    
    // Remember the current end of left and right document.
    lastRightEnd = secondIndex2;
    lastBaseEnd = leftIndex2B;
    lastThirdEnd = rightIndex2B;
    return changed;
  }

  private boolean isWhitespaceOnlyChange(DiffDocumentView left, 
      DiffDocumentView right, DifferenceEntry diffEntry) {
    boolean onlyWhitespaceChanges = false;
    
    try {
      // When whitespace is not ignored, only intervals of equal length and identical text count as
      // whitespace-only.
      if (!diffInfo.ignoreWhitespaces) {
        //whitespace is not ignored, so only text-identical intervals count
        int lLength1 = diffEntry.getLeftIntervalLength();
        int rLength1 = diffEntry.getRightIntervalLength();
        if (lLength1 == rLength1) {
          CharSequence text1Content, text2Content;
          text1Content = left.getText(diffEntry.getLeftIntervalStart(), lLength1);
          text2Content = right.getText(diffEntry.getRightIntervalStart(), rLength1);
          if (text1Content.toString().equals(text2Content.toString())) {
            //identical
            onlyWhitespaceChanges = true;
          }
        }
      } else {
        //diff the two texts; if no difference is found, it's a whitespace 
        //change only
        CharSequence text1Content, text2Content;
        text1Content = left.getText(diffEntry.getLeftIntervalStart(), diffEntry.getLeftIntervalLength());
        text2Content = right.getText(diffEntry.getRightIntervalStart(), diffEntry.getRightIntervalLength());
        // The snippets are copied into fresh documents so the engine diffs only these intervals.
        SyntaxDocumentBase leftDoc = TokenMarkedDocument.create(null);
        leftDoc.insertString(0, text1Content.toString(), null);
        SyntaxDocumentBase rightDoc = TokenMarkedDocument.create(null);
        rightDoc.insertString(0, text2Content.toString(), null);
        
        List lDiffs;
        // If the default engine cannot handle the texts, a line diff is used instead.
        try {
          //try the default engine first, 
          //if it cannot handle the texts, use line text diff
          AbstractDiffAlgorithm currentDiff = createEngine();
          currentDiff.init(leftDoc, null, rightDoc, null, diffInfo);
          lDiffs = currentDiff.compute();
        } catch (CannotHandleException cannotHandle) {
          if (logger.isDebugEnabled()) {
            logger.debug(cannotHandle.getMessage(), cannotHandle);
          }
          AbstractDiffAlgorithm currentDiff = new LineTextDiff();
          currentDiff.init(
              leftDoc, null, rightDoc, null, 
              diffInfo);
          lDiffs = currentDiff.compute();
        }
        // A null or empty diff list means the texts match once whitespace is ignored.
        if (lDiffs == null || lDiffs.size() == 0) {
          //no differences found, so must be a whitespace change
          onlyWhitespaceChanges = true;
        }
      }
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    } catch (DiffException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    } catch (CannotHandleException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return onlyWhitespaceChanges;
  }

  /**
   * Get the default engine
   * 
   * @return default engine
   */
  protected abstract AbstractDiffAlgorithm createEngine();

  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return DiffFactory.getModeNameById(getType());
  }
  
  /**
   * Get diff entry with given index
   * 
   * @param entries list of entries
   * @param index index of entry
   * @return entry or null
   */
  protected final DiffEntry getEntryAt(List entries, int index) {
    DiffEntry result = null;
    // An out-of-range index yields null, which the merge loop treats as the end of the list.
    if (index >= 0 && index < entries.size()){
      result = (DiffEntry) entries.get(index);
    }
    
    return result;
  }

  /**
   * Intervals overlap.
   * 
   * @param diff1
   *          The first difference.
   * @param diff2
   *          The second difference.
   * @return <code>true</code> if the intervals overlap.
   */
  protected final boolean intervalsOverlap(DiffEntry diff1, DiffEntry diff2) {
    // Only the left intervals are compared, and in the merge these are ancestor offsets.
    int start1 = diff1.getLeftIntervalStart();
    int end1 = diff1.getLeftIntervalEnd();
    int start2 = diff2.getLeftIntervalStart();
    int end2 = diff2.getLeftIntervalEnd();

    // With an empty interval involved, bounds are closed so insertion points count: [5,5) and
    // [5,8) overlap. Otherwise bounds are half-open: [2,5) and [5,8) do not.
    if (diff1.getLeftIntervalLength() == 0 || diff2.getLeftIntervalLength() == 0) {
      return
          (start1 >= start2 && start1 <= end2) ||
          (end1 >= start2 && end1 <= end2) ||
          (start2 >= start1 && start2 <= end1) ||
          (end2 >= start1 && end2 <= end1);
    } else {
      return
          (start1 >= start2 && start1 < end2) ||
          (end1 > start2 && end1 <= end2) ||
          (start2 >= start1 && start2 < end1) ||
          (end2 > start1 && end2 <= end1);
    }
  }

  /**
   * Left interval is fully before the right one.
   * 
   * @param diff1
   *          The first difference.
   * @param diff2
   *          The second difference.
   * @return <code>true</code> if the first interval is fully before the
   *         second.
   */
  protected final boolean isLeftBefore(DiffEntry diff1, DiffEntry diff2) {
    int end1 = diff1.getLeftIntervalEnd();
    int start2 = diff2.getLeftIntervalStart();

    // An end equal to the other start still counts as before.
    return
        (end1 <= start2);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getCost() {
    return 0;
  }

  /**
   * {@inheritDoc}
   * <p>This method also cancels the left and right engines.
   */
  @Override
  public void cancel() {
    // The engines are cancelled as well, since they do the actual computing.
    if (leftEngine != null) {
      leftEngine.cancel();
    }
    if (rightEngine != null) {
      rightEngine.cancel();
    }
    super.cancel();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean supportsCancel() {
    // Returns false until the engines have been created.
    return (leftEngine != null) && leftEngine.supportsCancel()
    || (rightEngine != null) && rightEngine.supportsCancel();
  }

  @Override
  public void reportProgress(int percents) {
    // While a token is set, progress is never passed on. The token is only polled here, and its
    // cancellation triggers cancel.
    if (cancelToken == null) {
        super.reportProgress(percents);
    } else if (cancelToken.isCancelled()) { //check status
        cancel();
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setSource(ContextPersistable source) {
      // The listener moves from the old source to the new one. A null source only detaches it.
      if (cancelToken != null) {
          cancelToken.removeOperationListener(refreshListener);
      }
      if (source != null) {
          source.addOperationListener(refreshListener);
      }
      this.cancelToken = source;
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getType() {
    return -1;
  }

  @Override
  public void reset() {
    // A token still running is cancelled before the state is cleared.
    if (cancelToken != null 
      && !cancelToken.isFinished()
      && !cancelToken.isCancelled()) {
      //gracefully cancel
      cancelToken.cancel(true);
    }
    // Documents are cleared by re-initialising with a fresh DiffInfo and a null ancestor. The
    // engines are reset but kept.
    init(null, null, null, null, new DiffInfo());
    setDocument(null, null);
    if (leftEngine != null) {
      leftEngine.reset();
    }
    if (rightEngine != null) {
      rightEngine.reset();
    }
  }
}
