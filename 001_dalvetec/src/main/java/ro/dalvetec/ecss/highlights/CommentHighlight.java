package ro.dalvetec.ecss.highlights;

/**
 * The comment highlight.
 */
public interface CommentHighlight {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}
