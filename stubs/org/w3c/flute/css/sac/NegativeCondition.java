package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:not()</code> condition.
 */
public interface NegativeCondition extends Condition {

  /**
   * @return The selector that must not match.
   */
  Selector getSelector();
}
