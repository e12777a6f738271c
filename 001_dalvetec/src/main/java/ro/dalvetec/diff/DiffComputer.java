package ro.dalvetec.diff;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.compare.DifferenceEntry;
import ro.dalvetec.diff.merge2.AdjusterFactory;
import ro.dalvetec.diff.merge2.DiffBoundaryAdjuster;
import ro.dalvetec.diff.merge2.DiffMerger;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.diff.markup.MarkerDiffAlgorithm;
import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.text.AbstractTextDiffer;
import ro.dalvetec.diff.ui.files.DiffDocument;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Diff computer.
 */
public class DiffComputer {

  private static final Logger logger = LoggerFactory.getLogger(DiffComputer.class.getName());

  /**
   * Compare interval given as a list of diff entries.
   *
   * @param units      List of diff entries.
   * @param diffInfo   Diff info.
   * @param left       Left document view.
   * @param right      Right document view.
   * @param useMarkers <code>true</code> if diffing should be done on file markers.
   * @param task       Diff task.
   * @param listener   Progress listener.
   *
   * @return Computed differences.
   */
  public static List<DiffEntry> compare(
          List<DiffEntry> units,
          DiffInfo diffInfo,
          DiffDocumentView left,
          DiffDocumentView right,
          boolean useMarkers,
          DiffTask task,
          ProgressListener listener
  ) throws DiffException {
    return compareFiltered(units, diffInfo, left, right, useMarkers, task, null, null, listener);
  }

  /**
   * Compare interval given as a list of diff entries.
   *
   * @param units      List of diff entries.
   * @param diffInfo   Diff info.
   * @param left       Left document view.
   * @param right      Right document view.
   * @param useMarkers <code>true</code> if diffing should be done on file markers.
   * @param task       Diff task.
   * @param merger     Diff merger.
   * @param factory    Adjuster factory.
   * @param listener   Progress listener.
   *
   * @return Computed differences.
   */
  public static List<DiffEntry> compareFiltered(
          List<DiffEntry> units,
          DiffInfo diffInfo,
          DiffDocumentView left,
          DiffDocumentView right,
          boolean useMarkers,
          DiffTask task,
          DiffMerger merger,
          AdjusterFactory factory,
          ProgressListener listener
  ) throws DiffException {
    List<DiffEntry> compareResult = new ArrayList<>();

    // Load markers filtering info
    boolean areMarkersToBeUsed = useMarkers && left instanceof DiffDocument && right instanceof DiffDocument;

    // Compare each interval.
    double eachUnitProgressStep = 100.0 / units.size();
    float currentProgress = 100;
    // The original flag is kept because diffInfo is swapped below for a copy with the flag
    // cleared. The whole-unit whitespace check still needs it.
    boolean whitespaces = diffInfo.ignoreWhitespaces;
    if (diffInfo.ignoreWhitespaces) {
      // Whitespaces are checked separately for each unit.
      diffInfo = (DiffInfo) diffInfo.clone();
      // The flag is cleared on the copy, so the caller's DiffInfo keeps its setting and the inner
      // differs compare whitespace.
      diffInfo.ignoreWhitespaces = false;
    }
    List<DiffEntry> currentDiff = new ArrayList<>();
    for (DiffEntry diffEntry : units) {
      // The previous unit's entries were already copied into compareResult by addAll, so clearing
      // here loses nothing.
      currentDiff.clear();

      boolean equal = false;

      task.execute();

      try {
        // Interval offsets and lengths.
        int leftStart = diffEntry.getLeftIntervalStart();
        int lenn = diffEntry.getLeftIntervalEnd() - leftStart;
        int rightStart = diffEntry.getRightIntervalStart();
        int leno = diffEntry.getRightIntervalEnd() - rightStart;

        boolean contains = left.isBlankRange(leftStart, lenn)
                || right.isBlankRange(rightStart, leno);

        // Boundary refinement runs only when both views are DiffDocument and at least one side of
        // the unit is blank.
        boolean doXmlDiffing = areMarkersToBeUsed && contains;

        if (doXmlDiffing) {
          if (logger.isDebugEnabled()) {
            logger.debug("Diff entry: " + diffEntry);
          }

          // Each unit gets its own adjuster, built from the full unit list when a factory is
          // given, otherwise null.
          DiffBoundaryAdjuster adjuster = new DiffBoundaryAdjuster(
                  (DiffDocument)left,
                  (DiffDocument)right,
                  diffInfo,
                  factory != null ? factory.createAdjuster(units) : null);
          List<DiffEntry> diffEntries = adjuster.refineEntry(diffEntry);
          currentDiff.addAll(diffEntries);
          if (logger.isDebugEnabled()) {
            logger.debug("Adjusted diffEntries: " + diffEntries);
          }
        } else {
          // Compare individual units as plain text.
          String unitLeft;
          String unitRight;
          // With markers usable but neither side blank, the units are compared on marked text
          // instead of plain text.
          if (areMarkersToBeUsed) {
            unitLeft = ((DiffDocument) left).getMarkedText(leftStart, lenn).toString();
            unitRight = ((DiffDocument) right).getMarkedText(rightStart, leno).toString();
          } else {
            unitLeft = left.getText(leftStart, lenn).toString();
            unitRight = right.getText(rightStart, leno).toString();
          }

          if (!unitLeft.equals(unitRight)) {
            // If only whitespace differs and whitespace is ignored, no diff runs and equal stays
            // false. The unit then adds no entries unless the merger returns some.
            if (!whitespaces
                    || !DiffTextUtil.textEquals(unitLeft, unitRight, whitespaces)) {
              boolean markersFiltering = useMarkers && contains;
              // This uses useMarkers rather than areMarkersToBeUsed, so XML tokenizing also
              // applies to views that are not DiffDocument.
              String fileType = markersFiltering ? "text/xml" : "text/plain";
              TokenMarkedDocument leftModel = TokenMarkedDocument.create(TokenMarkerFactory.newTokenMarker(fileType));
              TokenMarkedDocument rightModel = TokenMarkedDocument.create(TokenMarkerFactory.newTokenMarker(fileType));

              // Collect data.
              leftModel.insertString(0, unitLeft, null);
              rightModel.insertString(0, unitRight, null);

              // Perform diffing.
              AbstractTextDiffer diff = markersFiltering ? new MarkerDiffAlgorithm() : new FileComparisonModel();
              diff.init(leftModel, "", rightModel, "", diffInfo);
              // Entries are relative to the unit start because each unit was inserted at offset 0
              // of a fresh document.
              currentDiff = diff.compute();

              // Shift positions to document offsets.
              shiftEntryPositions(currentDiff, leftStart, rightStart, left, right);
            }
          } else {
            equal = true;
          }
        }

        reportProgress(listener, currentProgress, eachUnitProgressStep);

        // The merger sees the entries before the equal-unit fallback below is applied.
        if (merger != null) {
          currentDiff = merger.mergeEntry(diffEntry, currentDiff, left, right);
        }

        // An unchanged unit is kept as one entry so it still appears in the result.
        if (equal && currentDiff.isEmpty()) {
          // Keep the unit when its texts are equal.
          currentDiff.add(diffEntry);
        }

        // The original entry's type overrides the type of every result entry, including a kept
        // original.
        if (diffEntry instanceof DifferenceEntry) {
          // Keep the difference type of the original entry.
          enforceDifferenceType(currentDiff, diffEntry.getType());
        }

        // Expand to the complete result.
        compareResult.addAll(currentDiff);
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
        // The unit is kept unrefined and the loop goes on with the next one. Other exceptions
        // propagate.
        compareResult.add(diffEntry);
      } catch (CannotHandleException e) {
        logger.error(e.getMessage(), e);
        compareResult.add(diffEntry);
      }
    }

    // Results follow the order of units, with each unit's entries in the order they were produced.
    return compareResult;
  }

  /**
   * Shift entry diff positions.
   * Given lists of diff entries must have zero relative interval offsets.
   *
   * @param entries    Diff entries.
   * @param lenn       Left offset.
   * @param leno       Right offset.
   * @param left       LeftDocument document view.
   * @param right      RightDocument document view.
   */
  private static void shiftEntryPositions(
          List<DiffEntry> entries,
          int lenn,
          int leno,
          DiffDocumentView left,
          DiffDocumentView right
  ) {
    // For example, an entry 3..7 in a left unit starting at 120 becomes 123..127. The lenn and
    // leno parameters carry the unit start offsets.
    for (DiffEntry e : entries) {
      try {
        e.setLeftIntervalStartPosition(left.createPosition(e.getLeftIntervalStart() + lenn));
        e.setLeftIntervalEndPosition(left.createPosition(e.getLeftIntervalEnd() + lenn));
        e.setRightIntervalStartPosition(right.createPosition(e.getRightIntervalStart() + leno));
        e.setRightIntervalEndPosition(right.createPosition(e.getRightIntervalEnd() + leno));
      } catch (BadLocationException ex) {
        // Only this entry is skipped, possibly with some positions already replaced, while the
        // rest are still shifted.
        logger.error(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Enforces the difference type to each entry.
   * @param currentDiff - list that for which the difference type will be enforced.
   * @param differenceType - The received difference type.
   */
  private static void enforceDifferenceType(List<DiffEntry> currentDiff, DifferenceType differenceType) {
    for (DiffEntry e : currentDiff) {
      e.enforceDifferenceType(differenceType);
    }
  }

  /**
   * Report computation progress.
   *
   * @param listener             Progress listener.
   * @param currentProgress      Current progress.
   * @param eachUnitProgressStep each unit progress step.
   *
   * @return Current progress.
   */
  private static float reportProgress(
          ProgressListener listener,
          float currentProgress,
          double eachUnitProgressStep
  ) {
    if (listener != null) {
      // The cast below truncates the value. A null listener leaves the progress unchanged.
      currentProgress += eachUnitProgressStep;
      listener.change(new ProgressEvent((int) currentProgress));
    }
    return currentProgress;
  }
}
