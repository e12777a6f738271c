package ro.dalvetec.ecss.webapp.access;

/**
 * The review access.
 */
public interface ReviewAccess {
  /**
   * Gets the author review view controller.
   */
  Object getAuthorReviewViewController();
}
