package com.jidesoft.action.event;

import java.awt.AWTEvent;

import com.jidesoft.action.DockableBar;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * an event of a dockable bar.
 */
public class DockableBarEvent extends AWTEvent {

  /**
   * The bar was added to its manager.
   */
  public static final int DOCKABLE_BAR_ADDED = AWTEvent.RESERVED_ID_MAX + 1;

  /**
   * The bar was shown.
   */
  public static final int DOCKABLE_BAR_SHOWN = DOCKABLE_BAR_ADDED + 1;

  /**
   * The bar was hidden.
   */
  public static final int DOCKABLE_BAR_HIDDEN = DOCKABLE_BAR_ADDED + 2;

  /**
   * The bar was docked horizontally.
   */
  public static final int DOCKABLE_BAR_HORI_DOCKED = DOCKABLE_BAR_ADDED + 3;

  /**
   * Constructor.
   *
   * @param bar The bar.
   * @param id The kind of event.
   */
  public DockableBarEvent(DockableBar bar, int id) {
    super(bar, id);
  }

  /**
   * @return The bar.
   */
  public DockableBar getDockableBar() {
    return (DockableBar) getSource();
  }
}
