package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The combinator condition.
 */
public interface CombinatorCondition {
  /**
   * Gets the first condition.
   */
  Object getFirstCondition();

  /**
   * Gets the second condition.
   */
  Object getSecondCondition();
}
