package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The negative condition impl.
 */
public interface NegativeConditionImpl {
  /**
   * Gets the selector.
   */
  Object getSelector();
}
