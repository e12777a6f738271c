package ro.dalvetec.exml.editor.problems;

import java.util.List;

import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Gives the problems marked in the text of an editor page, for the quick fixes.
 */
public interface ProblemProvider {
  /**
   * @param offset An offset of the document.
   * @param type The kind of problems.
   * @return The problems of that kind that contain the offset.
   */
  List<Range> getRangesAtOffset(int offset, RangeType type);

  /**
   * @param type The kind of problems.
   * @return All the problems of that kind.
   */
  List<Range> getProblems(RangeType type);
}
