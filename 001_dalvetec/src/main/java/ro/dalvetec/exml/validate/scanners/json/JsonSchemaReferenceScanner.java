package ro.dalvetec.exml.validate.scanners.json;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The json schema reference scanner.
 */
public class JsonSchemaReferenceScanner implements ErrorScanner {
  /** The json schema scanner. */
  private JsonSchemaScanner2 jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The json schema scanner.
   */
  public JsonSchemaReferenceScanner(JsonSchemaScanner2 jsonSchemaScanner) {
    this.jsonSchemaScanner = jsonSchemaScanner;
  }

  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    // W6 TODO
    return null;
  }

  @Override
  public boolean isIgnorable() {
    // W6 TODO
    return false;
  }
}
