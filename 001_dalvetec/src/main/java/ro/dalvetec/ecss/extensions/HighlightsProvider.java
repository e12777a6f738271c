package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.component.highlight2.HighlightManager;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;

/**
 * The highlights provider.
 */
public class HighlightsProvider implements AuthorHighlighter {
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
