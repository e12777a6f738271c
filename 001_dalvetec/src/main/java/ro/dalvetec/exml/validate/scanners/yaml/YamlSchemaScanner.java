package ro.dalvetec.exml.validate.scanners.yaml;

import ro.dalvetec.document.DocumentPositionedInfo;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentScanner;

import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;

/**
 * The yaml schema scanner.
 */
public class YamlSchemaScanner implements ContentScanner {
  /** The json schema scanner. */
  private JsonSchemaScanner jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The json schema scanner.
   */
  public YamlSchemaScanner(JsonSchemaScanner jsonSchemaScanner) {
    this.jsonSchemaScanner = jsonSchemaScanner;
  }

  @Override
  public List<DocumentPositionedInfo> scan(String text, NonCloseableReader nonCloseableReader, int value, int value2) {
    // W6 TODO
    return null;
  }
}
