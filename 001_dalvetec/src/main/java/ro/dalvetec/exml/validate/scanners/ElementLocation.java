package ro.dalvetec.exml.validate.scanners;

/**
 * Where an element is in a document: its first and last lines and columns and the document's
 * system ID.
 */
public class ElementLocation {
  /** The line where the element starts. */
  private final int startLine;
  /** The line where the element ends. */
  private final int endLine;
  /** The column where the element starts. */
  private final int startColumn;
  /** The column where the element ends. */
  private final int endColumn;
  /** The system ID of the document. */
  private final String systemId;

  /**
   * Constructor.
   *
   * @param startLine The line where the element starts.
   * @param endLine The line where the element ends.
   * @param startColumn The column where the element starts.
   * @param endColumn The column where the element ends.
   * @param systemId The system ID of the document.
   */
  public ElementLocation(int startLine, int endLine, int startColumn, int endColumn, String systemId) {
    this.startLine = startLine;
    this.endLine = endLine;
    this.startColumn = startColumn;
    this.endColumn = endColumn;
    this.systemId = systemId;
  }

  /**
   * @return The line where the element starts.
   */
  public int getStartLine() {
    return startLine;
  }

  /**
   * @return The line where the element ends.
   */
  public int getEndLine() {
    return endLine;
  }

  /**
   * @return The column where the element starts.
   */
  public int getStartColumn() {
    return startColumn;
  }

  /**
   * @return The column where the element ends.
   */
  public int getEndColumn() {
    return endColumn;
  }

  /**
   * @return The system ID of the document.
   */
  public String getSystemId() {
    return systemId;
  }
}
