package ro.dalvetec.ecss.webapp.io;

/**
 * The content reader factory.
 */
public class ContentReaderFactory {
  /** The content type. */
  private String contentType;

  /**
   * Sets the content type.
   */
  public void setContentType(String text) {
    this.contentType = text;
  }
}
