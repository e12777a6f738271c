package ro.dalvetec.syntaxhighlight.marker;

/**
 * A token of a line as kept by a token marker: its kind, offset and length, and, for text lexed
 * by an embedded language, that language's token kind and name.
 */
public class TokenInfo {

  /** The kind of the token, for the main language. */
  public byte id;
  /** The kind of the token in the embedded language, or -1. */
  public byte sId = -1;
  /** The name of the embedded language, or <code>null</code>. */
  public String sTokenMarkerName;
  /** The offset of the token in its line. */
  public int offsetInLine;
  /** The length of the token. */
  public int length;

  /**
   * Creates an empty token, to be filled by a token marker.
   */
  public TokenInfo() {
  }

  /**
   * Creates a token of the main language.
   *
   * @param offsetInLine The offset of the token in its line.
   * @param length The length of the token.
   * @param id The kind of the token.
   */
  public TokenInfo(int offsetInLine, int length, byte id) {
    this.offsetInLine = offsetInLine;
    this.length = length;
    this.id = id;
  }

  /**
   * Copies every field of another token.
   *
   * @param other The token to copy.
   */
  public void copyFrom(TokenInfo other) {
    id = other.id;
    sId = other.sId;
    sTokenMarkerName = other.sTokenMarkerName;
    offsetInLine = other.offsetInLine;
    length = other.length;
  }

  @Override
  public String toString() {
    return "[" + id + (sTokenMarkerName != null ? "/" + sTokenMarkerName + ":" + sId : "") + ","
        + offsetInLine + "," + length + "]";
  }
}
