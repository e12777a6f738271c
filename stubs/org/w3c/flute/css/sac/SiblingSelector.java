package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A direct (type 12) or general (type 13) sibling combination.
 */
public interface SiblingSelector extends SubjectSelector, org.w3c.css.sac.SiblingSelector {

  /**
   * @see org.w3c.css.sac.SiblingSelector#getSelector()
   */
  @Override
  Selector getSelector();

  /**
   * @see org.w3c.css.sac.SiblingSelector#getSiblingSelector()
   */
  @Override
  SimpleSelector getSiblingSelector();
}
