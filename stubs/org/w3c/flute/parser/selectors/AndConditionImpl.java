package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;

/**
 * Two conditions that must both hold, such as <code>.a#b</code>.
 */
public class AndConditionImpl implements CombinatorCondition {

  /**
   * The first condition.
   */
  private final Condition first;

  /**
   * The second condition.
   */
  private final Condition second;

  /**
   * Constructor.
   *
   * @param first The first condition.
   * @param second The second condition.
   */
  public AndConditionImpl(Condition first, Condition second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public short getConditionType() {
    return SAC_AND_CONDITION;
  }

  @Override
  public Condition getFirstCondition() {
    return first;
  }

  @Override
  public Condition getSecondCondition() {
    return second;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return first.getSerialization(namespaces) + second.getSerialization(namespaces);
  }

  @Override
  public String toString() {
    return getSerialization(null);
  }
}
