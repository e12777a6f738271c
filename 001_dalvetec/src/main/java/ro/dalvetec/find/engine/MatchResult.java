package ro.dalvetec.find.engine;

/**
 * A range of a searched document selected by an XPath expression (an element, an attribute, a
 * text): a text match counts only inside one of them.
 */
public class MatchResult {

  private final int start;
  private final int end;

  /**
   * @param start The start offset.
   * @param end The end offset, exclusive.
   */
  public MatchResult(int start, int end) {
    this.start = start;
    this.end = end;
  }

  /** @return The start offset. */
  public int getStart() {
    return start;
  }

  /** @return The end offset, exclusive. */
  public int getEnd() {
    return end;
  }

  /**
   * @param from The start of a match.
   * @param to The end of a match, exclusive.
   * @return <code>true</code> if the match lies inside this range.
   */
  public boolean contains(int from, int to) {
    return start <= from && to <= end;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof MatchResult && ((MatchResult) obj).start == start && ((MatchResult) obj).end == end;
  }

  @Override
  public int hashCode() {
    return start * 31 + end;
  }

  @Override
  public String toString() {
    return "[" + start + ", " + end + ")";
  }
}
