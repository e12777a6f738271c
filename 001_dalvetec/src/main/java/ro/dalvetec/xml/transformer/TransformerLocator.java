package ro.dalvetec.xml.transformer;

/**
 * A locator given by line, column and document.
 */
public class TransformerLocator extends ErrorLocator {

  /**
   * @param line The line, 1 based, or -1.
   * @param column The column, 1 based, or -1.
   * @param systemId The document.
   */
  public TransformerLocator(int line, int column, String systemId) {
    super(systemId, line, column);
  }
}
