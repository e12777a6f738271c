package ro.dalvetec.ui;

/**
 * The bidi limit dialog.
 */
public class BidiLimitDialog {

  /**
   * Private constructor, static access only.
   */
  private BidiLimitDialog() {
  }
}
