package com.jidesoft.docking;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): the manager of the
 * dockable frames of a window.
 */
public interface DockingManager {

  /**
   * @param key The key of a frame.
   * @return The frame, <code>null</code> when there is none of that key.
   */
  DockableFrame getFrame(String key);

  /**
   * Shows a frame.
   *
   * @param key The key of the frame.
   * @param active <code>true</code> to also give it the focus.
   */
  void showFrame(String key, boolean active);

  /**
   * Hides a frame.
   *
   * @param key The key of the frame.
   */
  void hideFrame(String key);
}
