package ro.dalvetec.ecss.changetracking;

import java.util.List;

import ro.dalvetec.ecss.highlights.Range;

/**
 * Converts tracked changes to comments.
 */
public interface ChangeCommentConverter {

  /**
   * Checks if a range can be converted to a comment.
   *
   * @param highlight Highlight to convert.
   *
   * @return <code>true</code> if the range can be converted.
   */
  boolean isConvertible(Range highlight);

  /**
   * Convert a list of tracked changes to comments.
   *
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @param ranges Ranges to convert to the comment.
   */
  Range convert(int startOffset, int endOffset, List<Range> ranges);
}
