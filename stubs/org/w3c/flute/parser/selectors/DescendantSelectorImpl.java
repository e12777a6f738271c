package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SimpleSelector;

/**
 * The descendant combination <code>ancestor descendant</code>.
 */
public class DescendantSelectorImpl extends ChildSelectorImpl {

  /**
   * Constructor.
   *
   * @param ancestorSelector The selector of the ancestor.
   * @param simpleSelector The selector of the descendant.
   * @param subject <code>true</code> if the ancestor part carries the subject mark.
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  public DescendantSelectorImpl(Selector ancestorSelector, SimpleSelector simpleSelector,
      boolean subject, Locator locator) {
    super(ancestorSelector, simpleSelector, subject, locator);
  }

  @Override
  public short getSelectorType() {
    return SAC_DESCENDANT_SELECTOR;
  }

  @Override
  protected String getCombinator() {
    return " ";
  }
}
