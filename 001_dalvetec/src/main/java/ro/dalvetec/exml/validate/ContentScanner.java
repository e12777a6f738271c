package ro.dalvetec.exml.validate;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * The content scanner.
 */
public interface ContentScanner {
  /**
   * Scan.
   * @param text The text.
   * @param nonCloseableReader The non closeable reader.
   * @param value The value.
   * @param value2 The value2.
   * @return The scan.
   */
  Object scan(String text, NonCloseableReader nonCloseableReader, int value, int value2); /*W6?*/
}
