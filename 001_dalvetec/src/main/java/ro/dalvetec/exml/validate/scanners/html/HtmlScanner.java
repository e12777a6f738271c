package ro.dalvetec.exml.validate.scanners.html;

import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentScanner;

/**
 * The html scanner.
 */
public class HtmlScanner implements ContentScanner {

  @Override
  public Object scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
    // W6 TODO
    return null;
  }
}
