package ro.dalvetec.exml.validate.scanners.json;

import java.util.List;

/**
 * The json schema url scanner.
 */
public class JsonSchemaUrlScanner {
  /** The urls. */
  private List<String> urls;

  /**
   * Constructor.
   * @param urls The urls.
   */
  public JsonSchemaUrlScanner(List<String> urls) {
    this.urls = urls;
  }
}
