package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A simple selector narrowed by a condition.
 */
public interface ConditionalSelector extends SimpleSelector, org.w3c.css.sac.ConditionalSelector {

  /**
   * @see org.w3c.css.sac.ConditionalSelector#getSimpleSelector()
   */
  @Override
  SimpleSelector getSimpleSelector();

  /**
   * @see org.w3c.css.sac.ConditionalSelector#getCondition()
   */
  @Override
  Condition getCondition();
}
