package ro.dalvetec.ecss.highlight;

/**
 * The highlight context.
 */
public interface HighlightContext {
  /**
   * @return The tracked changes of the document.
   */
  ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights getHighlightManager();
}
