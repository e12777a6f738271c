package ro.dalvetec.ui.application;

/**
 * The layouts.
 */
public class Layouts {

  /**
   * Private constructor, static access only.
   */
  private Layouts() {
  }
}
