package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * The <code>:nth-last-child(an+b)</code> condition; <code>:last-child</code> is its form with a = 0 and b = 1.
 */
public class NthLastChildSPCCondition extends SPCCondition {

  /**
   * The cycle (a).
   */
  private final int cycle;

  /**
   * The offset (b).
   */
  private final int delta;

  /**
   * Constructor.
   *
   * @param cycle The cycle (a).
   * @param delta The offset (b).
   */
  public NthLastChildSPCCondition(int cycle, int delta) {
    this.cycle = cycle;
    this.delta = delta;
  }

  /**
   * @return The cycle (a).
   */
  public int getCycle() {
    return cycle;
  }

  /**
   * @return The offset (b).
   */
  public int getDelta() {
    return delta;
  }

  @Override
  public Type getType() {
    return cycle == 0 && delta == 1 ? Type.LAST_CHILD : Type.NTH_LAST_CHILD;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    if (getType() == Type.LAST_CHILD) {
      return super.getSerialization(namespaces);
    }
    return ":" + getType().getCssName() + "(" + cycle + "n" + (delta >= 0 ? "+" : "") + delta + ")";
  }
}
