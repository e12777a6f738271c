package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:only-of-type</code> condition.
 */
public class OnlyOfTypeSPCCondition extends SPCCondition {

  @Override
  public Type getType() {
    return Type.ONLY_OF_TYPE;
  }
}
