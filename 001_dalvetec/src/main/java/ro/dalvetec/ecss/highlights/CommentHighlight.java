package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The comment highlight.
 */
public interface CommentHighlight extends AuthorPersistentHighlight {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}
