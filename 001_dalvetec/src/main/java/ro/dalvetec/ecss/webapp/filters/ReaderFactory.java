package ro.dalvetec.ecss.webapp.filters;

/**
 * The reader factory.
 */
public class ReaderFactory {
  /**
   * Create filter.
   */
  public Object createFilter(String text) {
    return null;
  }
}
