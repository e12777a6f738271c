package com.jidesoft.action.event;

import java.util.EventListener;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * told when a dockable bar is added, shown, hidden or docked.
 */
public interface DockableBarListener extends EventListener {

  /**
   * @param e The event.
   */
  void dockableBarAdded(DockableBarEvent e);

  /**
   * @param e The event.
   */
  void dockableBarShown(DockableBarEvent e);

  /**
   * @param e The event.
   */
  void dockableBarHidden(DockableBarEvent e);

  /**
   * @param e The event.
   */
  void dockableBarHoriDocked(DockableBarEvent e);
}
