package ro.dalvetec.diff.compare;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;

/**
 * Maps an offset of the common ancestor to the matching offset of a compared document, in a
 * three-way comparison.
 */
public interface IntervalShifter {

  /**
   * @param srcDocument The document of the offset.
   * @param docID The source offset of the last synchronized point.
   * @param startOffset The start offset to map.
   * @param targetDocument The document of the result.
   * @param targetOffset The target offset of the last synchronized point.
   * @param diffAlg The engine that compared the two documents.
   * @return The matching start offset in the target document.
   */
  int mapStartOffset(DiffDocumentView srcDocument, int docID, int startOffset,
      DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg);

  /**
   * @param srcDocument The document of the offset.
   * @param docID The source offset of the last synchronized point.
   * @param endOffset The end offset to map.
   * @param targetDocument The document of the result.
   * @param targetOffset The target offset of the last synchronized point.
   * @param diffAlg The engine that compared the two documents.
   * @return The matching end offset in the target document.
   */
  int mapEndOffset(DiffDocumentView srcDocument, int docID, int endOffset,
      DiffDocumentView targetDocument, int targetOffset, AbstractDiffAlgorithm diffAlg);
}
