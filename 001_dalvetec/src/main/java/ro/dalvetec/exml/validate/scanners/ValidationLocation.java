package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Where a validation problem stands: its start and end line and column, and its system ID.
 */
public class ValidationLocation {
  /** The start line. */
  private final int startLine;
  /** The end line. */
  private final int endLine;
  /** The start column. */
  private final int startColumn;
  /** The end column. */
  private final int endColumn;
  /** The system ID, <code>null</code> if unknown. */
  private final String systemId;

  /**
   * Constructor.
   * @param startLine The start line.
   * @param endLine The end line.
   * @param startColumn The start column.
   * @param endColumn The end column.
   * @param systemId The system ID, <code>null</code> if unknown.
   */
  public ValidationLocation(int startLine, int endLine, int startColumn, int endColumn, String systemId) {
    this.startLine = startLine;
    this.endLine = endLine;
    this.startColumn = startColumn;
    this.endColumn = endColumn;
    this.systemId = systemId;
  }

  /** @return The start line. */
  public int getStartLine() {
    return startLine;
  }

  /** @return The end line. */
  public int getEndLine() {
    return endLine;
  }

  /** @return The start column. */
  public int getStartColumn() {
    return startColumn;
  }

  /** @return The end column. */
  public int getEndColumn() {
    return endColumn;
  }

  /** @return The system ID, <code>null</code> if unknown. */
  public String getSystemId() {
    return systemId;
  }

  /**
   * Places a problem here: sets its start and end line and column, and its system ID when this
   * location knows one.
   *
   * @param dpi The problem.
   */
  public void apply(DocumentPositionedInfo dpi) {
    dpi.setLine(startLine);
    dpi.setColumn(startColumn);
    dpi.setEndLine(endLine);
    dpi.setEndColumn(endColumn);
    if (systemId != null) {
      dpi.setSystemID(systemId);
    }
  }
}
