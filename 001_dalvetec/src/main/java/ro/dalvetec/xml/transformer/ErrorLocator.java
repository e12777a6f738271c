package ro.dalvetec.xml.transformer;

import javax.xml.transform.SourceLocator;

/**
 * Where an error happened: a document and, when known, a line and column (1 based, -1 unknown).
 */
public class ErrorLocator implements SourceLocator {

  private final String systemId;
  private final int line;
  private final int column;

  /**
   * A locator with no position.
   *
   * @param message The error message, which carries no position.
   * @param systemId The document.
   */
  public ErrorLocator(String message, String systemId) {
    this(systemId, -1, -1);
  }

  /**
   * @param line The line.
   * @param column The column.
   * @param systemId The document.
   */
  public ErrorLocator(int line, int column, String systemId) {
    this(systemId, line, column);
  }

  /**
   * @param systemId The document.
   * @param line The line.
   * @param column The column.
   */
  public ErrorLocator(String systemId, int line, int column) {
    this.systemId = systemId;
    this.line = line;
    this.column = column;
  }

  @Override
  public String getSystemId() {
    return systemId;
  }

  @Override
  public String getPublicId() {
    return null;
  }

  @Override
  public int getLineNumber() {
    return line;
  }

  @Override
  public int getColumnNumber() {
    return column;
  }

  @Override
  public String toString() {
    return systemId + ":" + line + ":" + column;
  }
}
