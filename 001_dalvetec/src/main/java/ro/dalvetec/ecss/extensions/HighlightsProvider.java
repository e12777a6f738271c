package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.component.highlight2.HighlightManager;

/**
 * The highlights provider.
 */
public class HighlightsProvider {
  /** The highlight manager. */
  private HighlightManager highlightManager;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public HighlightsProvider(HighlightManager highlightManager, String text) {
    this.highlightManager = highlightManager;
    this.text = text;
  }
}
