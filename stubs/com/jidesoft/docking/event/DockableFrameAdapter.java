package com.jidesoft.docking.event;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): a frame listener that
 * ignores every event; subclasses override the ones they need.
 */
public class DockableFrameAdapter implements DockableFrameListener {

  @Override
  public void dockableFrameShown(DockableFrameEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableFrameHidden(DockableFrameEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableFrameActivated(DockableFrameEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableFrameDeactivated(DockableFrameEvent e) {
    // Ignored unless overridden.
  }
}
