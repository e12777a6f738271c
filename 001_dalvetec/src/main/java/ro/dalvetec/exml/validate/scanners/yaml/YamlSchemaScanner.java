package ro.dalvetec.exml.validate.scanners.yaml;

import java.io.Reader;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;

/**
 * The yaml schema scanner.
 */
public class YamlSchemaScanner implements ErrorScanner {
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
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    // W6 TODO
    return null;
  }

  @Override
  public boolean isIgnorable() {
    return false;
  }
}
