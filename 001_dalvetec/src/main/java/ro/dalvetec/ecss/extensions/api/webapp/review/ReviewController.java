package ro.dalvetec.ecss.extensions.api.webapp.review;

import java.util.List;
import java.util.Map;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The review controller.
 */
public interface ReviewController {
  /**
   * Tells if tracking changes.
   */
  boolean isTrackingChanges();

  /**
   * Toggle track changes.
   */
  void toggleTrackChanges();

  /**
   * Gets the change highlights.
   */
  AuthorPersistentHighlight[] getChangeHighlights();

  /**
   * Gets the attribute change highlights.
   */
  AuthorPersistentHighlight[] getAttributeChangeHighlights();

  /**
   * Gets the change highlights.
   */
  AuthorPersistentHighlight[] getChangeHighlights(int start, int end);

  /**
   * Accept.
   */
  void accept(int start, int end);

  /**
   * Accept selection.
   */
  void acceptSelection(int start, int end);

  /**
   * Accept.
   */
  void accept(AuthorPersistentHighlight highlight);

  /**
   * Reject.
   */
  void reject(int start, int end);

  /**
   * Reject.
   */
  void reject(AuthorPersistentHighlight highlight);

  /**
   * Reject selection.
   */
  void rejectSelection(int start, int end);

  /**
   * Add comment.
   */
  void addComment(int start, int end, String comment);

  /**
   * Add comment on selection.
   */
  boolean addCommentOnSelection(int start, int end, String comment);

  /**
   * Add persistent marker.
   */
  AuthorPersistentHighlight addPersistentMarker(PersistentHighlightType type, int start, int end, Map<String, String> properties);

  /**
   * Remove comment.
   */
  void removeComment(AuthorPersistentHighlight highlight);

  /**
   * Edit comment.
   */
  void editComment(AuthorPersistentHighlight highlight, String comment);

  /**
   * Sets the reviewer author name.
   */
  void setReviewerAuthorName(String authorName);

  /**
   * Gets the reviewer author name.
   */
  String getReviewerAuthorName();

  /**
   * Gets the all highlights.
   */
  List<AuthorPersistentHighlight> getAllHighlights();

  /**
   * Gets the author number.
   */
  Integer getAuthorNumber(String username);

  /**
   * Add reply.
   */
  void addReply(String replyText, AuthorPersistentHighlight parentHighlight);

  /**
   * Add reply.
   */
  void addReply(Map<String, String> properties, AuthorPersistentHighlight parentHighlight);

  /**
   * Toggle mark as done.
   */
  void toggleMarkAsDone(AuthorPersistentHighlight highlight);
}
