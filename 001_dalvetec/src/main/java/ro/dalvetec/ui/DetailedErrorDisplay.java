package ro.dalvetec.ui;

/**
 * The detailed error display.
 */
public class DetailedErrorDisplay {

  /**
   * Private constructor, static access only.
   */
  private DetailedErrorDisplay() {
  }
}
