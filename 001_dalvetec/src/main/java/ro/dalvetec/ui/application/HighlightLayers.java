package ro.dalvetec.ui.application;

/**
 * The highlight layers.
 */
public class HighlightLayers {

  /**
   * Private constructor, static access only.
   */
  private HighlightLayers() {
  }
}
