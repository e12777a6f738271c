package ro.dalvetec.ecss.component;

import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.DPINodeRangeBuilder;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;

/**
 * Finds where a problem reported on a document stands in its author model.
 */
public class OffsetsCalculator {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(OffsetsCalculator.class.getName());

  /**
   * The author offsets of a problem: the node of a problem reported on a node, the offset and
   * length of one reported at an offset, else the element whose XML tag holds the line and
   * column of the problem (see {@link DPINodeRangeBuilder}).
   *
   * @param problem The problem.
   * @param layout The layout of the document's text; may be <code>null</code>. The tags are
   * matched with the elements in document order, so the layout does not change the result.
   * @param document The author document.
   * @param fallbackOffset The offset to give when the problem cannot be located; negative for
   * none.
   * @return The start offset and the end offset (excluded) of the problem; the fallback offset
   * alone when it cannot be located; <code>null</code> when there is no fallback offset either.
   */
  public static int[] computeOffsets(DocumentPositionedInfo problem, EditorLayoutInfo layout,
      AuthorDocumentImpl document, int fallbackOffset) {
    int[] offsets = null;
    if (problem instanceof AuthorDocumentPositionedInfo
        && ((AuthorDocumentPositionedInfo) problem).getNode() != null) {
      AuthorNode node = ((AuthorDocumentPositionedInfo) problem).getNode();
      offsets = new int[] {node.getStartOffset(), node.getEndOffset() + 1};
    } else if (problem instanceof AuthorDocumentPositionedInfo && problem.getOffset() >= 0) {
      offsets = new int[] {problem.getOffset(), problem.getOffset() + Math.max(0, problem.getLength())};
    } else if (document != null && problem != null && problem.getLine() > 0) {
      DPINodeRangeBuilder builder = new DPINodeRangeBuilder(document,
          Collections.singletonList(problem), null);
      try {
        int[] interval = builder.getInterval(problem);
        if (interval != null) {
          offsets = new int[] {interval[0], interval[1] + 1};
        }
      } finally {
        try {
          builder.close();
        } catch (IOException e) {
          logger.warn(e.getMessage(), e);
        }
      }
    }
    if (offsets == null && fallbackOffset >= 0) {
      offsets = new int[] {fallbackOffset};
    }
    return offsets;
  }
}
