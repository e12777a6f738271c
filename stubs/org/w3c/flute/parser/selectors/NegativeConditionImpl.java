package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.NegativeCondition;
import org.w3c.flute.css.sac.Selector;

/**
 * The <code>:not()</code> condition.
 */
public class NegativeConditionImpl implements NegativeCondition {

  /**
   * The selector that must not match.
   */
  private final Selector selector;

  /**
   * Constructor.
   *
   * @param selector The selector that must not match.
   */
  public NegativeConditionImpl(Selector selector) {
    this.selector = selector;
  }

  @Override
  public short getConditionType() {
    return SAC_NEGATIVE_CONDITION;
  }

  @Override
  public Selector getSelector() {
    return selector;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ":not(" + selector.getSerialization(namespaces) + ")";
  }
}
