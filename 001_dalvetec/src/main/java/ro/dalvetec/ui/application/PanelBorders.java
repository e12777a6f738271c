package ro.dalvetec.ui.application;

/**
 * The panel borders.
 */
public class PanelBorders {

  /**
   * Private constructor, static access only.
   */
  private PanelBorders() {
  }
}
