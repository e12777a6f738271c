package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * How the actions of a highlight are shown when the mouse is over it.
 */
public enum HighlightActionsRenderingStyle {
  /** In a popup opened from a button. */
  POPUP,

  /** As a toolbar of buttons. */
  TOOLBAR
}
