package ro.dalvetec.ecss.layout;

/**
 * The layout context.
 */
public interface LayoutContext {
  /**
   * Gets the persistent highlighter.
   */
  Object getPersistentHighlighter();

  /**
   * Gets the validation highlighter.
   */
  Object getValidationHighlighter();
}
