package ro.dalvetec.exml.validate;

import ro.dalvetec.document.DocumentPositionedInfo;

import java.util.List;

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
  List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2);
}
