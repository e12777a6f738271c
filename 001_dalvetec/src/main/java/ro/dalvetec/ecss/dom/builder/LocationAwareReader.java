package ro.dalvetec.ecss.dom.builder;

import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.Descriptor;

/**
 * The content of a document being loaded, with its location: describes the document to the
 * document type detection.
 */
public class LocationAwareReader implements Descriptor {
  /** The content of the document. */
  private NonCloseableReader nonCloseableReader;

  /** The location of the document. */
  private URL url;

  /**
   * Constructor.
   *
   * @param nonCloseableReader The content of the document.
   * @param url The location of the document.
   */
  public LocationAwareReader(NonCloseableReader nonCloseableReader, URL url) {
    this.nonCloseableReader = nonCloseableReader;
    this.url = url;
  }

  /**
   * @return The content of the document.
   */
  @Override
  public NonCloseableReader createReader() {
    return nonCloseableReader;
  }

  /**
   * @return The location of the document.
   */
  @Override
  public URL getEditorLocation() {
    return url;
  }

  /**
   * @return <code>null</code>: the content type is detected from the content.
   */
  @Override
  public String getContentType() {
    return null;
  }
}
