package ro.dalvetec.xml.transformer;

/**
 * A locator given by line, column and document.
 */
public class SimpleLocator extends ErrorLocator {

  /**
   * @param line The line, 1 based, or -1.
   * @param column The column, 1 based, or -1.
   * @param systemId The document.
   */
  public SimpleLocator(int line, int column, String systemId) {
    super(systemId, line, column);
  }
}
