package ro.dalvetec.ui.application;

/**
 * The ui application setup.
 */
public class UiApplicationSetup {

  /**
   * Private constructor, static access only.
   */
  private UiApplicationSetup() {
  }
}
