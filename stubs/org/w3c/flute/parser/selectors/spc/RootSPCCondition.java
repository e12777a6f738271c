package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:root</code> condition.
 */
public class RootSPCCondition extends SPCCondition {

  @Override
  public Type getType() {
    return Type.ROOT;
  }
}
