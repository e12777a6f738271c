package ro.dalvetec.exml.workspace.api.util;

/**
 * The color theme.
 */
public interface ColorTheme {
  /**
   * Is high contrast white theme.
   * @return The high contrast white theme.
   */
  boolean isHighContrastWhiteTheme();
}
