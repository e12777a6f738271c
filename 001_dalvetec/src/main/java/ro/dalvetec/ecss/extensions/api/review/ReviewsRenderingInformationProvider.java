package ro.dalvetec.ecss.extensions.api.review;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The reviews rendering information provider.
 */
public class ReviewsRenderingInformationProvider {
  /**
   * Gets the review rendering information.
   */
  public AuthorReviewRenderingInformation getReviewRenderingInformation(AuthorPersistentHighlight highlight) {
    return null;
  }
}
