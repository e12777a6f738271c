package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;
import org.w3c.flute.css.sac.Selector;

/**
 * The has condition impl.
 */
public interface HasConditionImpl {
  /**
   * Gets the selector.
   */
  static Selector getSelector() {
    return null;
  }

  /**
   * Gets the serialization.
   */
  Object getSerialization(Map<Object,Object> map);
}
