package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentValidator;

/**
 * The xml scanner.
 */
public class XmlScanner implements ContentValidator {

  @Override
  public List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
    // W6 TODO
    return null;
  }
}
