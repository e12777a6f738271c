package ro.dalvetec.ecss.highlight;

/**
 * The highlight context.
 */
public interface HighlightContext {
  /**
   * Gets the highlight manager.
   */
  Object getHighlightManager();
}
