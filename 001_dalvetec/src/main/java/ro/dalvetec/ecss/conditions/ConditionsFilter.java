package ro.dalvetec.ecss.conditions;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The conditions filter.
 */
public interface ConditionsFilter {
  /**
   * Accept.
   */
  boolean accept(AuthorElement authorElement);
}
