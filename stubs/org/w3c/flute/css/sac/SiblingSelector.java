package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The sibling selector.
 */
public interface SiblingSelector {
  /**
   * Gets the selector.
   */
  Object getSelector();

  /**
   * Gets the sibling selector.
   */
  Object getSiblingSelector();
}
