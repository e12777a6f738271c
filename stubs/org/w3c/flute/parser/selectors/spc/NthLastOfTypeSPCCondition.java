package org.w3c.flute.parser.selectors.spc;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The nth last of type spc condition.
 */
public interface NthLastOfTypeSPCCondition {
  /**
   * Gets the cycle.
   */
  int getCycle();

  /**
   * Gets the delta.
   */
  int getDelta();
}
