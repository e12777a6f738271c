package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Locator;

/**
 * Where the parser stood when a reference was found: the system ID, line and column, kept after
 * the parser has moved on.
 */
public class Location {
  /** The system ID. */
  private final String systemID;
  /** The line. */
  private final int line;
  /** The column. */
  private final int column;

  /**
   * Constructor.
   * @param locator The parser's position; <code>null</code> gives an unknown location.
   */
  public Location(Locator locator) {
    systemID = locator != null ? locator.getSystemId() : null;
    line = locator != null ? locator.getLineNumber() : -1;
    column = locator != null ? locator.getColumnNumber() : -1;
  }

  /** @return The system ID. */
  public String getSystemID() {
    return systemID;
  }

  /** @return The line, -1 if unknown. */
  public int getLine() {
    return line;
  }

  /** @return The column, -1 if unknown. */
  public int getColumn() {
    return column;
  }
}
