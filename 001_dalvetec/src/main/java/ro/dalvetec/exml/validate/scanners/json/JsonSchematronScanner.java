package ro.dalvetec.exml.validate.scanners.json;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentScanner;

import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;

/**
 * The json schematron scanner.
 */
public class JsonSchematronScanner implements ContentScanner {
  /** The schematron scanner. */
  private SchematronScanner schematronScanner;

  /**
   * Constructor.
   * @param schematronScanner The schematron scanner.
   */
  public JsonSchematronScanner(SchematronScanner schematronScanner) {
    this.schematronScanner = schematronScanner;
  }

  @Override
  public List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
    // W6 TODO
    return null;
  }
}
