package ro.dalvetec.ecss.layout.table.validation.checks;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;

/**
 * The table validator.
 */
public class TableValidator {
  /** The text. */
  private String text;

  /** The key scope data. */
  private KeyScopeData keyScopeData;

  /**
   * Constructor.
   */
  public TableValidator(String text, KeyScopeData keyScopeData) {
    this.text = text;
    this.keyScopeData = keyScopeData;
  }
}
