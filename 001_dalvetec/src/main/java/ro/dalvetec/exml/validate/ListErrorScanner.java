package ro.dalvetec.exml.validate;

import java.io.Reader;

import java.util.List;

/**
 * The list error scanner.
 */
public class ListErrorScanner implements ErrorScanner {
  /** The system ids. */
  private List<String> systemIds;

  /**
   * Constructor.
   * @param systemIds The system ids.
   */
  public ListErrorScanner(List<String> systemIds) {
    this.systemIds = systemIds;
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
