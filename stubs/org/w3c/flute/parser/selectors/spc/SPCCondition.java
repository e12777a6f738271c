package org.w3c.flute.parser.selectors.spc;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.flute.css.sac.Condition;

/**
 * A structural pseudo-class condition, such as <code>:root</code> or <code>:nth-child(2n+1)</code>.
 */
public abstract class SPCCondition implements Condition {

  /**
   * The structural pseudo-classes.
   */
  public enum Type {
    /** <code>:root</code>. */
    ROOT("root"),
    /** <code>:empty</code>. */
    EMPTY("empty"),
    /** <code>:first-child</code>. */
    FIRST_CHILD("first-child"),
    /** <code>:nth-child()</code>. */
    NTH_CHILD("nth-child"),
    /** <code>:last-child</code>. */
    LAST_CHILD("last-child"),
    /** <code>:nth-last-child()</code>. */
    NTH_LAST_CHILD("nth-last-child"),
    /** <code>:first-of-type</code>. */
    FIRST_OF_TYPE("first-of-type"),
    /** <code>:nth-of-type()</code>. */
    NTH_OF_TYPE("nth-of-type"),
    /** <code>:last-of-type</code>. */
    LAST_OF_TYPE("last-of-type"),
    /** <code>:nth-last-of-type()</code>. */
    NTH_LAST_OF_TYPE("nth-last-of-type"),
    /** <code>:only-child</code>. */
    ONLY_CHILD("only-child"),
    /** <code>:only-of-type</code>. */
    ONLY_OF_TYPE("only-of-type");

    /**
     * The pseudo-class name.
     */
    private final String cssName;

    /**
     * Constructor.
     *
     * @param cssName The pseudo-class name.
     */
    Type(String cssName) {
      this.cssName = cssName;
    }

    /**
     * @return The pseudo-class name.
     */
    public String getCssName() {
      return cssName;
    }
  }

  /**
   * @return Which structural pseudo-class this is.
   */
  public abstract Type getType();

  @Override
  public short getConditionType() {
    return SAC_STRUCTURAL_PSEUDO_CLASS_CONDITION;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ":" + getType().getCssName();
  }

  @Override
  public String toString() {
    return getSerialization(null);
  }
}
