package ro.dalvetec.exml;

/**
 * Told when the editor area is maximized (the views hidden at the sides) or restored.
 */
public interface MaximizedStateListener {

  /**
   * @param maximized <code>true</code> when the editor area is maximized.
   */
  void maximizedStateChanged(boolean maximized);
}
