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

  /**
   * The direction a panel lays its components out in.
   */
  public enum Orientation {
    /** Side by side. */
    HORIZONTAL,
    /** One under the other. */
    VERTICAL
  }
}
