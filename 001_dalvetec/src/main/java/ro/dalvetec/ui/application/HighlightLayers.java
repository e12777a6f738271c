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

  /**
   * The layers highlights are painted in.
   */
  public enum Layer {
    /** The highlights that follow the caret context, such as the matching tag. */
    CONTEXTUAL_HIGHLIGHT_LAYER
  }
}
