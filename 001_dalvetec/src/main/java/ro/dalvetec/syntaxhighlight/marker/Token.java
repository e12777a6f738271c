package ro.dalvetec.syntaxhighlight.marker;

/**
 * One token of a marked line: its kind (id), length, offset in the line and the next token. A
 * line's list ends with a token of id {@link #END}.
 */
public class Token {

  /** Ends the token list of a line. */
  public static final byte END = 127;

  /** The length of the token. */
  public int length;
  /** The kind of the token. */
  public byte id;
  /** The offset of the token in its line. */
  public int offsetInLine;
  /** The next token, or <code>null</code>. */
  public Token next;

  /**
   * @param length The length of the token.
   * @param id The kind of the token.
   */
  public Token(int length, byte id) {
    this.length = length;
    this.id = id;
  }

  @Override
  public String toString() {
    return "[" + id + "," + offsetInLine + "," + length + "]";
  }
}
