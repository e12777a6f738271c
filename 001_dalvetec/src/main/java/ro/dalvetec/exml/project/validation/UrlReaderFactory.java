package ro.dalvetec.exml.project.validation;

import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * URL reader factory.
 */
public interface UrlReaderFactory {
  /**
   * Get a reader for the given URL.
   * 
   * @param url URL.
   *
   * @return The reader for the URL.
   */
  public NonCloseableReader openReader(URL url);
}
