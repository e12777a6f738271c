package ro.dalvetec.ecss.extensions.api;

import java.util.LinkedHashMap;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.callouts.AuthorCalloutsController;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.extensions.api.review.AuthorReviewViewController;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Gives access to the review of a document: its tracked changes and comments, the reviewer and
 * the way the review is shown.
 */
public interface AuthorReviewController extends ChangeTrackingController {
  /**
   * @param name The name of the reviewer, used for the new changes and comments.
   */
  void setReviewerAuthorName(String name);

  /**
   * @return The time stamp that new changes and comments get.
   */
  String getCurrentTimestamp();

  /**
   * @return The name of the reviewer.
   */
  String getReviewerAuthorName();

  /**
   * @param author An author.
   * @return The color the changes and comments of the author are shown with.
   */
  Color getReviewerAutoColor(String author);

  /**
   * @param renderer Gives the painters of the changes and comments.
   */
  void setReviewRenderer(PersistentHighlightRenderer renderer);

  /**
   * @return All the comments.
   */
  AuthorPersistentHighlight[] getCommentHighlights();

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The comments that touch the range.
   */
  AuthorPersistentHighlight[] getCommentHighlights(int startOffset, int endOffset);

  /**
   * @return Shows the changes and comments as callouts.
   */
  AuthorCalloutsController getAuthorCalloutsController();

  /**
   * @return The view of the review.
   */
  AuthorReviewViewController getAuthorReviewViewController();

  /**
   * @param listener Told of the changes of the changes and comments.
   */
  void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener listener);

  /**
   * @param listener No longer told of the changes of the changes and comments.
   */
  void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener listener);

  /**
   * @param highlight A change or comment.
   * @param properties Its new properties.
   * @throws IllegalArgumentException When the properties may not be set.
   */
  void setPersistentHighlightProperties(AuthorPersistentHighlight highlight,
      LinkedHashMap<String, String> properties) throws IllegalArgumentException;

  /**
   * @param highlight A change or comment.
   * @param propertyKeys The names of the properties to remove.
   */
  void removePersistentHighlightProperties(AuthorPersistentHighlight highlight,
      List<String> propertyKeys);

  /**
   * @param filter Hides some of the changes and comments.
   */
  void addPersistentHighlightsFilter(AuthorPersistentHighlightsFilter filter);
}
