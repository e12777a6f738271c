package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A descendant (type 10) or child (type 11) combination.
 */
public interface DescendantSelector extends SubjectSelector, org.w3c.css.sac.DescendantSelector {

  /**
   * @see org.w3c.css.sac.DescendantSelector#getAncestorSelector()
   */
  @Override
  Selector getAncestorSelector();

  /**
   * @see org.w3c.css.sac.DescendantSelector#getSimpleSelector()
   */
  @Override
  SimpleSelector getSimpleSelector();

  /**
   * @return The number of combinators of the selector: 1 for <code>a b</code>, 2 for
   * <code>a b c</code>.
   */
  int getDepth();
}
