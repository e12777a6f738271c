package org.w3c.flute.parser;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The parser util.
 */
public class ParserUtil {
  /**
   * Gets the attr nsuri and local.
   */
  public static String[] getAttrNSURIAndLocal(String text, Map<String,String> map) {
    return null;
  }
}
