/*
 * Review view controller for the web app. It holds a replaceable rendering information provider
 * and does not support review action providers, logging an error instead of storing them.
 */
package ro.dalvetec.ecss.webapp.review;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.review.AuthorReviewViewController;
import ro.dalvetec.ecss.extensions.api.review.ReviewActionsProvider;
import ro.dalvetec.ecss.extensions.api.review.ReviewsRenderingInformationProvider;

public class ReviewViewController implements AuthorReviewViewController {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReviewViewController.class.getName());

  /**
   * Starts as ReviewRenderingInfoProvider. The setter replaces it without a null check, and the
   * getter returns whatever was set last.
   */
  private ReviewsRenderingInformationProvider reviewsRenderingInformationProvider = new ReviewRenderingInfoProvider();

  @Override
  public void setReviewsRenderingInformationProvider(ReviewsRenderingInformationProvider reviewsRenderingInformationProvider) {
    this.reviewsRenderingInformationProvider = reviewsRenderingInformationProvider;
  }

  public ReviewsRenderingInformationProvider getReviewsRenderingInformationProvider() {
    return reviewsRenderingInformationProvider;
  }

  @Override
  public void addReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
    // Nothing is registered. The caller gets no exception, only this error in the log.
    logger.error("Cannot register a review actions provider when running in oXygen XML WebApp");
  }

  @Override
  public void removeReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
    // There is nothing to remove either, since registration never stores providers.
    logger.error("Cannot remove a review actions provider when running in oXygen XML WebApp");
  }
 
}
