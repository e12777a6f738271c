package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The pseudo class condition impl.
 */
public interface PseudoClassConditionImpl {
  /**
   * Gets the pseudo level.
   */
  int getPseudoLevel();
}
