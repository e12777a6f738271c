package ro.dalvetec.ecss.extensions.api.highlights;

import java.util.List;
import ro.dalvetec.ecss.component.highlight2.HighlightRange;

/**
 * The author highlighter listener.
 */
public interface AuthorHighlighterListener {
  /**
   * All highlights removed.
   */
  void allHighlightsRemoved(List<Highlight> list);

  /**
   * Highlight added.
   */
  void highlightAdded(HighlightRange highlightRange);

  /**
   * Highlight removed.
   */
  void highlightRemoved(Highlight highlight);

  /**
   * Highlights removed.
   */
  void highlightsRemoved(Highlight[] highlights);
}
