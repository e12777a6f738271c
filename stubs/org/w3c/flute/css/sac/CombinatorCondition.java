package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * Two conditions that must both hold.
 */
public interface CombinatorCondition extends Condition, org.w3c.css.sac.CombinatorCondition {

  /**
   * @see org.w3c.css.sac.CombinatorCondition#getFirstCondition()
   */
  @Override
  Condition getFirstCondition();

  /**
   * @see org.w3c.css.sac.CombinatorCondition#getSecondCondition()
   */
  @Override
  Condition getSecondCondition();
}
