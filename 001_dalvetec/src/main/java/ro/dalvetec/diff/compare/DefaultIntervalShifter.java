package ro.dalvetec.diff.compare;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;

/**
 * Maps offsets of texts: outside the differences the texts are equal, so an offset moves by the
 * same amount on both sides of the last synchronized point.
 */
public class DefaultIntervalShifter implements IntervalShifter {

  @Override
  public int mapStartOffset(DiffDocumentView srcDocument, int docID, int startOffset,
      DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg) {
    return shift(docID, startOffset, targetDocument, targetOffset);
  }

  @Override
  public int mapEndOffset(DiffDocumentView srcDocument, int docID, int endOffset,
      DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg) {
    return shift(docID, endOffset, targetDocument, targetOffset);
  }

  /**
   * @return The target offset moved by the distance from the source synchronized point, kept
   *         inside the target document.
   */
  private static int shift(int sourceSync, int offset, DiffDocumentView target, int targetSync) {
    int shifted = targetSync + (offset - sourceSync);
    return Math.max(0, Math.min(shifted, target.getLength()));
  }
}
