package ro.dalvetec.ecss.webapp.json;

/**
 * Instantiates the reader that should be used based on the document type.
 */
public class ReaderFactory {
  /**
   * Get the reader formatter.
   * @param mimeType document mime type.
   * @return the formatter to use
   */
  public ReaderFormatter getFormatter(String mimeType) {
    // JSON formatting applies only when the property is exactly "true" and the type is exactly
    // "text/json". Every other case keeps the content unchanged.
    if ("true".equals(System.getProperty("enable.json.formatter"))
            && "text/json".equals(mimeType)) {
      return new JsonReaderFormatter();
    } else {
      return new IdentityReaderFormatter();
    }
  }
}
