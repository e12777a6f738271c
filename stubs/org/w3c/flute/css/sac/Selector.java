package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The selector.
 */
public interface Selector {
  /** The sac any node selector. */
  int SAC_ANY_NODE_SELECTOR = 0;

  /** The sac conditional selector. */
  int SAC_CONDITIONAL_SELECTOR = 1;

  /** The sac element node selector. */
  int SAC_ELEMENT_NODE_SELECTOR = 2;

  /**
   * Gets the selector type.
   */
  short getSelectorType();

  /**
   * Gets the serialization.
   */
  Object getSerialization(Object value);
}
