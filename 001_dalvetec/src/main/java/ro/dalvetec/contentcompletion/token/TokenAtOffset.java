package ro.dalvetec.contentcompletion.token;

/**
 * Represents the token the caret is on, no matter how long.
 */
public class TokenAtOffset {
  
  /**
   * The start column is relative to the line start. The offset in the token equals the token
   * length exactly when atEnd is set.
   */
  private int startColumn;
  private int offsetInToken;
  private boolean atEnd;
  private int type;
  private String text;
  private String markerName;
  
  /**
   * Constructor.
   * 
   * @param type The type of token that was returned.
   * @param startColumn Start column of the token in the line.
   * @param atEnd Caret is at its end.
   * @param text Text in the token.
   * @param offsetInToken Offset in token at which the caret is.
   * @param markerName The token marker name.
   */
  public TokenAtOffset(
      int type,
      int startColumn,
      boolean atEnd,
      String text,
      int offsetInToken,
      String markerName) {
    this.startColumn = startColumn;
    this.atEnd = atEnd;
    this.type = type;
    this.text = text;
    this.offsetInToken = offsetInToken;
    this.markerName = markerName;
  }

  /**
   * @return The start column of the token on the line.
   */
  public int getStartColumn() {
    return startColumn;
  }

  /**
   *  @return The caret is at the end position of the token.
   */
  public boolean isAtEnd() {
    return atEnd;
  }

  /**
   * @return The text in the token.
   */
  public String getText() {
    return text;
  }
  
  /**
   * @return The offset of the caret in the token text.
   */
  public int getOffsetInToken() {
    return offsetInToken;
  }

  /**
   * @return The token type at the caret position.
   */
  public int getType() {
    return type;
  }

  /**
   * @return The token marker name.
   */
  public String getMarkerName() {
    return markerName;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The output omits atEnd and the marker name.
    return "[" + type + ", \"" + text + "\", " + startColumn + ", " + offsetInToken  + " ]";
  }
}
