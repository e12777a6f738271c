package ro.dalvetec.ecss.webapp.reader;

/**
 * The reader factory.
 */
public class ReaderFactory {
  /** The content type. */
  private String contentType;

  /**
   * Sets the content type.
   */
  public void setContentType(String text) {
    this.contentType = text;
  }
}
