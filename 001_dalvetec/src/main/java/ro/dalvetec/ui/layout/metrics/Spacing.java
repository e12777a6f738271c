package ro.dalvetec.ui.layout.metrics;

/**
 * Spacings of the dialog layouts, in pixels.
 */
public final class Spacing {

  /**
   * The left indent of a hint under the control it explains: one level of the option controls.
   */
  public static final int HINT_INDENT = 15;

  /**
   * Constants only.
   */
  private Spacing() {
  }
}
