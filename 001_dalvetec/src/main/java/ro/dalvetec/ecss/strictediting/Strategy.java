package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The strategy.
 */
public interface Strategy {
  /**
   * Compute solutions.
   */
  Object computeSolutions(AuthorDocumentFragment[] authorDocumentFragments, ContentDescription[] contentDescriptions, int value, int value2, int value3, Object value4);

  /**
   * Gets the weight.
   */
  Object getWeight();
}
