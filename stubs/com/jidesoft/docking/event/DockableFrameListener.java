package com.jidesoft.docking.event;

import java.util.EventListener;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): told when a dockable
 * frame is shown, hidden, activated or deactivated.
 */
public interface DockableFrameListener extends EventListener {

  /**
   * @param e The event.
   */
  void dockableFrameShown(DockableFrameEvent e);

  /**
   * @param e The event.
   */
  void dockableFrameHidden(DockableFrameEvent e);

  /**
   * @param e The event.
   */
  void dockableFrameActivated(DockableFrameEvent e);

  /**
   * @param e The event.
   */
  void dockableFrameDeactivated(DockableFrameEvent e);
}
