package ro.dalvetec.exml.validate;

import java.util.List;

/**
 * The list error scanner.
 */
public class ListErrorScanner {
  /** The system ids. */
  private List<String> systemIds;

  /**
   * Constructor.
   * @param systemIds The system ids.
   */
  public ListErrorScanner(List<String> systemIds) {
    this.systemIds = systemIds;
  }
}
