package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The highlight actions rendering style.
 */
public interface HighlightActionsRenderingStyle {
  /** The popup. */
  int POPUP = 0;

  /** The toolbar. */
  int TOOLBAR = 1;
}
