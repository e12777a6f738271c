package net.sf.saxon.serialize.starttag;
// Stand-in for the parser exception of the start tag parser bundled with the product's Saxon build,
// which no registry serves.

/**
 * Thrown when a text cannot be parsed; the token where parsing stopped tells the line.
 */
public class ParseException extends Exception {

  /**
   * The token where parsing stopped, may be <code>null</code>.
   */
  public Token currentToken;

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public ParseException(String message) {
    super(message);
  }
}
