package ro.dalvetec.exml;

/**
 * Something that follows the docking of the views, and stops doing so while the layout is reset.
 */
public interface DockManager {

  /**
   * @param active <code>false</code> while the layout is reset, <code>true</code> after.
   */
  void setActive(boolean active);
}
