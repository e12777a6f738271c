package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * A pseudo-class or pseudo-element condition, such as <code>:focus</code> or
 * <code>::before(2)</code>, whose level tells which of the nested pseudo-elements it is.
 */
public class PseudoClassConditionImpl extends AttributeConditionImpl {

  /**
   * The pseudo-element level, 1 for the first one.
   */
  private final int pseudoLevel;

  /**
   * Constructor for the first level.
   *
   * @param value The pseudo-class name.
   */
  public PseudoClassConditionImpl(String value) {
    this(value, 1);
  }

  /**
   * Constructor.
   *
   * @param value The pseudo-class name.
   * @param pseudoLevel The pseudo-element level, 1 for the first one.
   */
  public PseudoClassConditionImpl(String value, int pseudoLevel) {
    super(null, null, value);
    this.pseudoLevel = pseudoLevel;
  }

  @Override
  public short getConditionType() {
    return SAC_PSEUDO_CLASS_CONDITION;
  }

  /**
   * @return The pseudo-element level, 1 for the first one.
   */
  public int getPseudoLevel() {
    return pseudoLevel;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ":" + getValue() + (pseudoLevel > 1 ? "(" + pseudoLevel + ")" : "");
  }
}
