package com.jidesoft.action.event;

/**
 * Stand-in for the JIDE action framework (not served by any registry): a bar listener that
 * ignores every event; subclasses override the ones they need.
 */
public class DockableBarAdapter implements DockableBarListener {

  @Override
  public void dockableBarAdded(DockableBarEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableBarShown(DockableBarEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableBarHidden(DockableBarEvent e) {
    // Ignored unless overridden.
  }

  @Override
  public void dockableBarHoriDocked(DockableBarEvent e) {
    // Ignored unless overridden.
  }
}
