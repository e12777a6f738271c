package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The conditional selector.
 */
public interface ConditionalSelector {
  /**
   * Gets the condition.
   */
  Object getCondition();

  /**
   * Gets the simple selector.
   */
  Object getSimpleSelector();
}
