package ro.dalvetec.xml.transformer;

/**
 * A locator given by line, column and document.
 */
public class PositionLocator extends ErrorLocator {

  /**
   * @param line The line, 1 based, or 0 when unknown.
   * @param column The column, 1 based, or 0 when unknown.
   * @param systemId The document.
   */
  public PositionLocator(int line, int column, String systemId) {
    super(systemId, line, column);
  }
}
