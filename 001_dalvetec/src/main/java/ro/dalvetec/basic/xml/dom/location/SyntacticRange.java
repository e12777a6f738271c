package ro.dalvetec.basic.xml.dom.location;

/**
 * Where a tag stands in a document: lines and columns (from 1) of its start and end. The extended
 * range may also cover the whitespace before the tag.
 */
public class SyntacticRange {

  private final int startLine;
  private final int startColumn;
  private final int endLine;
  private final int endColumn;
  private final int startLineExtended;
  private final int startColumnExtended;
  private final int endLineExtended;
  private final int endColumnExtended;

  /**
   * Constructor.
   *
   * @param startLine The line of the start.
   * @param startColumn The column of the start.
   * @param endLine The line of the end.
   * @param endColumn The column of the end.
   * @param startLineExtended The line of the start, whitespace before included.
   * @param startColumnExtended The column of the start, whitespace before included.
   */
  public SyntacticRange(int startLine, int startColumn, int endLine, int endColumn, int startLineExtended,
      int startColumnExtended) {
    this.startLine = startLine;
    this.startColumn = startColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
    this.startLineExtended = startLineExtended;
    this.startColumnExtended = startColumnExtended;
    this.endLineExtended = endLine;
    this.endColumnExtended = endColumn;
  }

  /** @return The line of the start. */
  public int getStartLine() {
    return startLine;
  }

  /** @return The column of the start. */
  public int getStartColumn() {
    return startColumn;
  }

  /** @return The line of the end. */
  public int getEndLine() {
    return endLine;
  }

  /** @return The column of the end. */
  public int getEndColumn() {
    return endColumn;
  }

  /** @return The line of the start, whitespace before included. */
  public int getStartLineExtended() {
    return startLineExtended;
  }

  /** @return The column of the start, whitespace before included. */
  public int getStartColumnExtended() {
    return startColumnExtended;
  }

  /** @return The line of the end, in the extended range. */
  public int getEndLineExtended() {
    return endLineExtended;
  }

  /** @return The column of the end, in the extended range. */
  public int getEndColumnExtended() {
    return endColumnExtended;
  }
}
