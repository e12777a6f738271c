package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:has()</code> condition.
 */
public interface HasCondition extends Condition {

  /**
   * @return The relative selector that a descendant must match.
   */
  Selector getSelector();
}
