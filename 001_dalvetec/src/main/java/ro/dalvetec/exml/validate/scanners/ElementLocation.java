package ro.dalvetec.exml.validate.scanners;

/**
 * Where an element stands in a document being checked: its start and end line and column and
 * its system ID. It is also the scanner position the DITA map checkers keep for their problems.
 */
public class ElementLocation extends ValidationLocation implements InfosetScanner {

  /**
   * Constructor.
   * @param startLine The start line.
   * @param endLine The end line.
   * @param startColumn The start column.
   * @param endColumn The end column.
   * @param systemId The system ID.
   */
  public ElementLocation(int startLine, int endLine, int startColumn, int endColumn, String systemId) {
    super(startLine, endLine, startColumn, endColumn, systemId);
  }
}
