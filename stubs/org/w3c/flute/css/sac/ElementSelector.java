package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The element selector.
 */
public interface ElementSelector {
  /**
   * Gets the local name.
   */
  static String getLocalName() {
    return null;
  }
}
