package ro.dalvetec.ecss.webapp.reader;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Makes the reader the web editor builds its document from: the content as read, or, for a
 * content type the editor shows as XML (JSON when the JSON formatter is on), its XML form.
 */
public class ReaderFactory {
  /** The content type of the document. */
  private String contentType;

  /**
   * Sets the content type of the document.
   *
   * @param text The content type, e.g. <code>text/xml</code>.
   * @return This factory.
   */
  public ReaderFactory setContentType(String text) {
    this.contentType = text;
    return this;
  }

  /**
   * Creates the reader of the document's content.
   *
   * @param reader The content as read.
   * @return The content the document is built from.
   */
  public NonCloseableReader createReader(NonCloseableReader reader) {
    return new ro.dalvetec.ecss.webapp.json.ReaderFactory().getFormatter(contentType).format(reader);
  }
}
