package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * A SAC condition that can write itself back as CSS. Beside the SAC types: 123 attribute ends
 * with, 124 attribute begins with, 125 attribute contains, 126 structural pseudo-class and 127
 * <code>:has()</code>.
 */
public interface Condition extends org.w3c.css.sac.Condition {

  /**
   * <code>[a$=v]</code>.
   */
  short SAC_ENDS_WITH_ATTRIBUTE_CONDITION = 123;

  /**
   * <code>[a^=v]</code>.
   */
  short SAC_BEGINS_WITH_ATTRIBUTE_CONDITION = 124;

  /**
   * <code>[a*=v]</code>.
   */
  short SAC_CONTAINS_ATTRIBUTE_CONDITION = 125;

  /**
   * A structural pseudo-class such as <code>:nth-child()</code>.
   */
  short SAC_STRUCTURAL_PSEUDO_CLASS_CONDITION = 126;

  /**
   * <code>:has()</code>.
   */
  short SAC_HAS_CONDITION = 127;

  /**
   * @param namespaces Prefix by namespace URI; may be <code>null</code>.
   * @return The condition written as CSS.
   */
  String getSerialization(Map<?, ?> namespaces);
}
