package ro.dalvetec.document;

/**
 * A range of changed lines, 0 based, both ends included.
 */
public class ChangedRange {

  private final int startLine;
  private final int endLine;

  /**
   * @param startLine The first changed line.
   * @param endLine The last changed line.
   */
  public ChangedRange(int startLine, int endLine) {
    this.startLine = startLine;
    this.endLine = endLine;
  }

  /** @return The first changed line. */
  public int getStartLine() {
    return startLine;
  }

  /** @return The last changed line. */
  public int getEndLine() {
    return endLine;
  }

  @Override
  public String toString() {
    return "[" + startLine + ", " + endLine + "]";
  }
}
