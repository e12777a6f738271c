package ro.dalvetec.ecss.extensions.api.review;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Gives how a review item (a change or a comment) is rendered: its author, colour and time, as
 * the review views and the highlights show them.
 */
public abstract class ReviewsRenderingInformationProvider {
  /**
   * @param highlight The highlight of a change or a comment.
   * @return How it is rendered.
   */
  public abstract AuthorReviewRenderingInformation getReviewRenderingInformation(AuthorPersistentHighlight highlight);
}
