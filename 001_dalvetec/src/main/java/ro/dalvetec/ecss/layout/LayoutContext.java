package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The layout context.
 */
public interface LayoutContext {
  /**
   * Gets the graphics.
   */
  HostComponentBase getGraphics();

  /**
   * Gets the highlighter.
   */
  Object getHighlighter();

  /**
   * Gets the node filter.
   */
  Object getNodeFilter();

  /**
   * Gets the persistent highlighter.
   */
  Object getPersistentHighlighter();

  /**
   * Gets the style model.
   */
  Object getStyleModel();

  /**
   * Gets the styles provider.
   */
  Object getStylesProvider();

  /**
   * Gets the text align override.
   */
  Object getTextAlignOverride();

  /**
   * Gets the track changes.
   */
  ChangeTrackingHighlights getTrackChanges();

  /**
   * Gets the validation highlighter.
   */
  ChangeTrackingHighlights getValidationHighlighter();
}
