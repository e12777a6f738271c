package com.jidesoft.action.event;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * a listener of dockable bars whose methods do nothing, for subclasses to override.
 */
public class DockableBarAdapter implements DockableBarListener {

  @Override
  public void dockableBarAdded(DockableBarEvent e) {
    // An adapter: does nothing.
  }

  @Override
  public void dockableBarShown(DockableBarEvent e) {
    // An adapter: does nothing.
  }

  @Override
  public void dockableBarHidden(DockableBarEvent e) {
    // An adapter: does nothing.
  }

  @Override
  public void dockableBarHoriDocked(DockableBarEvent e) {
    // An adapter: does nothing.
  }
}
