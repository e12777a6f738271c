package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.SimpleSelector;

/**
 * A simple selector narrowed by a condition.
 */
public class ConditionalSelectorImpl extends AbstractLocalizableSelector implements ConditionalSelector {

  /**
   * The narrowed selector.
   */
  private final SimpleSelector simpleSelector;

  /**
   * The condition.
   */
  private final Condition condition;

  /**
   * Constructor.
   *
   * @param simpleSelector The narrowed selector.
   * @param condition The condition.
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  public ConditionalSelectorImpl(SimpleSelector simpleSelector, Condition condition, Locator locator) {
    super(locator);
    this.simpleSelector = simpleSelector;
    this.condition = condition;
  }

  @Override
  public short getSelectorType() {
    return SAC_CONDITIONAL_SELECTOR;
  }

  @Override
  public SimpleSelector getSimpleSelector() {
    return simpleSelector;
  }

  @Override
  public Condition getCondition() {
    return condition;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    String base = simpleSelector.getSerialization(namespaces);
    // "*" is implied before a condition.
    return ("*".equals(base) ? "" : base) + condition.getSerialization(namespaces);
  }
}
