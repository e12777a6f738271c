package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * A SAC selector that can write itself back as CSS. Beside the SAC types, type 13 is the general
 * sibling combinator (<code>~</code>).
 */
public interface Selector extends org.w3c.css.sac.Selector {

  /**
   * The general sibling combinator.
   */
  short SAC_GENERAL_SIBLING_SELECTOR = 13;

  /**
   * @param namespaces Prefix by namespace URI, used for the qualified names; may be <code>null</code>.
   * @return The selector written as CSS.
   */
  String getSerialization(Map<?, ?> namespaces);
}
