package ro.dalvetec.ecss.webapp.filters;

/**
 * The reader factory.
 */
public class ReaderFactory {
  /**
   * Create filter.
   */
  public EncodingFilter createFilter(String text) {
    return null;
  }
}
