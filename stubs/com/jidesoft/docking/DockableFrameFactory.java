package com.jidesoft.docking;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): makes the frame of a key.
 */
public interface DockableFrameFactory {

  /**
   * @param key The key of a frame.
   * @return The frame, <code>null</code> when there is none for that key.
   */
  DockableFrame create(String key);
}
