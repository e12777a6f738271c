package ro.dalvetec.exml.validate.scanners.html;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentScanner;

/**
 * The html scanner.
 */
public class HtmlScanner implements ContentScanner {

  @Override
  public List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
    // W6 TODO
    return null;
  }
}
