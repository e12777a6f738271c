package ro.dalvetec.exml.validate.scanners.yaml;

import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;

/**
 * The yaml schema scanner.
 */
public class YamlSchemaScanner {
  /** The json schema scanner. */
  private JsonSchemaScanner jsonSchemaScanner;

  /**
   * Constructor.
   * @param jsonSchemaScanner The json schema scanner.
   */
  public YamlSchemaScanner(JsonSchemaScanner jsonSchemaScanner) {
    this.jsonSchemaScanner = jsonSchemaScanner;
  }
}
