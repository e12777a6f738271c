package org.w3c.flute.parser.selectors.spc;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The spc condition.
 */
public interface SPCCondition {
  /** The type. */
  Object Type = null;

  /**
   * Gets the type.
   */
  SPCCondition.Type getType();
}
