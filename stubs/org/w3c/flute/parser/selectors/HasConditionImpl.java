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
   * How many levels below the element the matching descendant may be; 0 for any level.
   */
  private final int depth;

  /**
   * Constructor for a descendant at any level.
   *
   * @param selector The relative selector that a descendant must match.
   */
  public HasConditionImpl(Selector selector) {
    this(selector, 0);
  }

  /**
   * Constructor.
   *
   * @param selector The selector that a descendant must match.
   * @param depth How many levels below the element the descendant may be; 0 for any level.
   */
  public HasConditionImpl(Selector selector, int depth) {
    this.selector = selector;
    this.depth = depth;
  }

  /**
   * @return How many levels below the element the matching descendant may be; 0 for any level.
   */
  public int getDepth() {
    return depth;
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
