package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The abstract localizable selector.
 */
public interface AbstractLocalizableSelector {
  /**
   * Gets the line.
   */
  Object getLine();

  /**
   * Gets the uri.
   */
  String getUri();
}
