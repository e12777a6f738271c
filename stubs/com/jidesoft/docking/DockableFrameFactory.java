package com.jidesoft.docking;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): creates the dockable
 * frames by key.
 */
public interface DockableFrameFactory {

  /**
   * @param key The key of the frame.
   * @return The frame, <code>null</code> when there is none of that key.
   */
  DockableFrame create(String key);
}
