package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.css.CssStyleModel;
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
  ChangeTrackingHighlights getHighlighter();

  /**
   * Gets the node filter.
   */
  Object getNodeFilter();

  /**
   * Gets the persistent highlighter.
   */
  ChangeTrackingHighlights getPersistentHighlighter();

  /**
   * Gets the style model.
   */
  CssStyleModel getStyleModel();

  /**
   * Gets the styles provider.
   */
  CssStyleModel getStylesProvider();

  /**
   * Gets the text align override.
   */
  String getTextAlignOverride();

  /**
   * Gets the track changes.
   */
  ChangeTrackingHighlights getTrackChanges();

  /**
   * Gets the validation highlighter.
   */
  ChangeTrackingHighlights getValidationHighlighter();
}
