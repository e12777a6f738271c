package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.component.highlights.HighlighterImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;

/**
 * The keyed highlighter.
 */
public class KeyedHighlighter implements AuthorHighlighter {
  /** The highlighter impl. */
  private HighlighterImpl highlighterImpl;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public KeyedHighlighter(HighlighterImpl highlighterImpl, String text) {
    this.highlighterImpl = highlighterImpl;
    this.text = text;
  }
}
