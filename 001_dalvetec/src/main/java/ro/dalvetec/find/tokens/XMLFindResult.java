package ro.dalvetec.find.tokens;

/**
 * A match of an XML aware search: the range of the document it covers.
 */
public class XMLFindResult {

  private final int start;
  private final int end;

  /**
   * @param start The start offset of the match.
   * @param end The end offset of the match, exclusive.
   */
  public XMLFindResult(int start, int end) {
    this.start = start;
    this.end = end;
  }

  /** @return The start offset of the match. */
  public int getStart() {
    return start;
  }

  /** @return The end offset of the match, exclusive. */
  public int getEnd() {
    return end;
  }
}
