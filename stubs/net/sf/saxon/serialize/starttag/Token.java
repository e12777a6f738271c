package net.sf.saxon.serialize.starttag;
// Stand-in for the token of the start tag parser bundled with the product's Saxon build, which no
// registry serves.

/**
 * A token of a parsed text and where it begins.
 */
public class Token {

  /**
   * The line the token begins on, 1-based.
   */
  public int beginLine;
}
