package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.HasCondition;
import org.w3c.flute.css.sac.Selector;

/**
 * The <code>:has()</code> condition.
 */
public class HasConditionImpl implements HasCondition {

  /**
   * The relative selector that a descendant must match.
   */
  private final Selector selector;

  /**
   * Constructor.
   *
   * @param selector The relative selector that a descendant must match.
   */
  public HasConditionImpl(Selector selector) {
    this.selector = selector;
  }

  @Override
  public short getConditionType() {
    return SAC_HAS_CONDITION;
  }

  @Override
  public Selector getSelector() {
    return selector;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ":has(" + selector.getSerialization(namespaces) + ")";
  }
}
