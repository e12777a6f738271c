package ro.dalvetec.ecss.extensions.api.review;

/**
 * The author review view controller.
 */
public interface AuthorReviewViewController {
  /**
   * Sets the reviews rendering information provider.
   */
  void setReviewsRenderingInformationProvider(ReviewsRenderingInformationProvider reviewsRenderingInformationProvider);

  /**
   * Add review actions provider.
   */
  void addReviewActionsProvider(ReviewActionsProvider reviewActionsProvider);

  /**
   * Remove review actions provider.
   */
  void removeReviewActionsProvider(ReviewActionsProvider reviewActionsProvider);
}
