package ro.dalvetec.options;

/**
 * An option pane that shows colors: it reloads them when the color theme changes.
 */
public interface ColorsPane {
  /**
   * Reloads the colors shown by the pane from the options.
   */
  void loadColors();
}
