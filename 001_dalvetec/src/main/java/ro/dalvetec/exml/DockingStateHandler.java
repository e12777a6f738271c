package ro.dalvetec.exml;

/**
 * Keeps the docking state of the views, and stops doing so while the layout is reset.
 */
public interface DockingStateHandler {

  /**
   * @param active <code>false</code> while the layout is reset, <code>true</code> after.
   */
  void setActive(boolean active);
}
