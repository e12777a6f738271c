package ro.dalvetec.app.options;

/**
 * Preferences the host application (an IDE the editor runs in) gives.
 */
public interface AppPreferences {

  /**
   * @return <code>true</code> if a border marks the selected items.
   */
  boolean isSelectionBorderEnabled();
}
