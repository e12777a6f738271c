package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The conditional selector impl.
 */
public interface ConditionalSelectorImpl {
  /**
   * Gets the condition.
   */
  Object getCondition();
}
