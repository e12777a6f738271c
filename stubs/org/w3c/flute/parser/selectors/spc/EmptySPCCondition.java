package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:empty</code> condition.
 */
public class EmptySPCCondition extends SPCCondition {

  @Override
  public Type getType() {
    return Type.EMPTY;
  }
}
