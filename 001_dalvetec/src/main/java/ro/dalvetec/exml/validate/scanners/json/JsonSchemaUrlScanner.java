package ro.dalvetec.exml.validate.scanners.json;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.util.List;

/**
 * The json schema url scanner.
 */
public class JsonSchemaUrlScanner implements ErrorScanner {
  /** The urls. */
  private List<String> urls;

  /**
   * Constructor.
   * @param urls The urls.
   */
  public JsonSchemaUrlScanner(List<String> urls) {
    this.urls = urls;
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
