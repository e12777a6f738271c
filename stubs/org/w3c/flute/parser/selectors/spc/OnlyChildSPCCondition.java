package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:only-child</code> condition.
 */
public class OnlyChildSPCCondition extends SPCCondition {

  @Override
  public Type getType() {
    return Type.ONLY_CHILD;
  }
}
