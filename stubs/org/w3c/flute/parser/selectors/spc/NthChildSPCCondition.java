package org.w3c.flute.parser.selectors.spc;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The nth child spc condition.
 */
public interface NthChildSPCCondition {
  /**
   * Gets the cycle.
   */
  int getCycle();

  /**
   * Gets the delta.
   */
  int getDelta();
}
