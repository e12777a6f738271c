package ro.dalvetec.ecss.extensions.api.review;

/**
 * The author review rendering information.
 */
public interface AuthorReviewRenderingInformation {
  /**
   * Gets the comment.
   */
  String getComment(int size);

  /**
   * Gets the timestamp.
   */
  long getTimestamp();

  /**
   * Gets the author.
   */
  String getAuthor();
}
