package ro.dalvetec.ecss.component.ui.review.navigator;

import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;

/**
 * Gives the navigator that goes through the review items (comments, tracked changes) of a set
 * of documents, like the topics of a map.
 */
public interface ReviewDocumentsNavigatorProvider {
  /**
   * @return The navigator through the review items of the documents, <code>null</code> when
   * there is none.
   */
  ReviewDocumentsNavigator getReviewDocumentsNavigator();
}
