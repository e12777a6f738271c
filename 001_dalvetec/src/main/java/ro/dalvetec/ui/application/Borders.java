package ro.dalvetec.ui.application;

/**
 * The borders.
 */
public class Borders {

  /**
   * Private constructor, static access only.
   */
  private Borders() {
  }
}
