package ro.dalvetec.ecss.dom.builder;

import java.net.URL;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * The location aware reader.
 */
public class LocationAwareReader {
  /** The non closeable reader. */
  private NonCloseableReader nonCloseableReader;

  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public LocationAwareReader(NonCloseableReader nonCloseableReader, URL uRL) {
    this.nonCloseableReader = nonCloseableReader;
    this.uRL = uRL;
  }
}
