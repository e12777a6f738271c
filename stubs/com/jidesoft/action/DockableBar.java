package com.jidesoft.action;

import javax.swing.JToolBar;
import javax.swing.event.EventListenerList;

import com.jidesoft.action.event.DockableBarEvent;
import com.jidesoft.action.event.DockableBarListener;

/**
 * Stand-in for the JIDE action framework (not served by any registry): a tool bar known by a
 * key, placed by its manager on a side, in a row, at an order; it can be hidden or made
 * unavailable.
 */
public class DockableBar extends JToolBar {

  /**
   * The key of the bar.
   */
  private String key;

  /**
   * The title of the bar.
   */
  private String title;

  /**
   * Where the bar stands.
   */
  private final DockableBarContext context = new DockableBarContext();

  /**
   * The listeners.
   */
  private final EventListenerList barListeners = new EventListenerList();

  /**
   * The placement flags and numbers set by the layout.
   */
  private boolean hidable = true, available = true, stretch, rearrangable = true,
      paintBackground = true, menuBar, changingContainer;

  /**
   * The placement numbers set by the layout.
   */
  private int initSide = 1, initIndex, initSubindex, initMode = 2, allowedDockSides = 15;

  /**
   * Constructor.
   *
   * @param key The key of the bar.
   */
  public DockableBar(String key) {
    super(key);
    this.key = key;
    this.title = key;
  }

  /**
   * @return The key of the bar.
   */
  public String getKey() {
    return key;
  }

  /**
   * @param key The key of the bar.
   */
  public void setKey(String key) {
    this.key = key;
    setName(key);
  }

  /**
   * @return The title of the bar.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param title The title of the bar.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return Where the bar stands.
   */
  public DockableBarContext getContext() {
    return context;
  }

  /**
   * @return <code>true</code> if the user may hide the bar.
   */
  public boolean isHidable() {
    return hidable;
  }

  /**
   * @param hidable <code>true</code> if the user may hide the bar.
   */
  public void setHidable(boolean hidable) {
    this.hidable = hidable;
  }

  /**
   * @return <code>true</code> unless the bar was made unavailable.
   */
  public boolean isAvailable() {
    return available;
  }

  /**
   * @param available <code>false</code> to make the bar unavailable.
   */
  void setAvailable(boolean available) {
    this.available = available;
  }

  /**
   * @return <code>true</code> if the bar is not shown.
   */
  public boolean isHidden() {
    return !isVisible();
  }

  /**
   * @param stretch <code>true</code> to make the bar take the whole row.
   */
  public void setStretch(boolean stretch) {
    this.stretch = stretch;
  }

  /**
   * @return <code>true</code> if the bar takes the whole row.
   */
  public boolean isStretch() {
    return stretch;
  }

  /**
   * @param rearrangable <code>true</code> if the user may move the bar.
   */
  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  /**
   * @param paintBackground <code>true</code> to paint the background of the bar.
   */
  public void setPaintBackground(boolean paintBackground) {
    this.paintBackground = paintBackground;
    setOpaque(paintBackground);
  }

  /**
   * @param menuBar <code>true</code> if the bar is the menu bar.
   */
  public void setMenuBar(boolean menuBar) {
    this.menuBar = menuBar;
  }

  /**
   * @return <code>true</code> if the bar is the menu bar.
   */
  public boolean isMenuBar() {
    return menuBar;
  }

  /**
   * @param changing <code>true</code> while the bar moves from one container to another.
   */
  public void setChangingContainer(boolean changing) {
    this.changingContainer = changing;
  }

  /**
   * @return <code>true</code> while the bar moves from one container to another.
   */
  public boolean isChangingContainer() {
    return changingContainer;
  }

  /**
   * @param side The side the bar is placed on at first.
   */
  public void setInitSide(int side) {
    this.initSide = side;
    context.setCurrentSide(side);
  }

  /**
   * @return The side the bar is placed on at first.
   */
  public int getInitSide() {
    return initSide;
  }

  /**
   * @param index The row the bar is placed in at first.
   */
  public void setInitIndex(int index) {
    this.initIndex = index;
  }

  /**
   * @return The row the bar is placed in at first.
   */
  public int getInitIndex() {
    return initIndex;
  }

  /**
   * @param subindex The order of the bar in its row.
   */
  public void setInitSubindex(int subindex) {
    this.initSubindex = subindex;
  }

  /**
   * @return The order of the bar in its row.
   */
  public int getInitSubindex() {
    return initSubindex;
  }

  /**
   * @param mode The mode the bar starts in: 0 hidden, 2 docked (the first one).
   */
  public void setInitMode(int mode) {
    this.initMode = mode;
  }

  /**
   * @return The mode the bar starts in.
   */
  public int getInitMode() {
    return initMode;
  }

  /**
   * @param sides The sides the bar may be docked on, as flags.
   */
  public void setAllowedDockSides(int sides) {
    this.allowedDockSides = sides;
  }

  /**
   * @return The sides the bar may be docked on, as flags.
   */
  public int getAllowedDockSides() {
    return allowedDockSides;
  }

  /**
   * @param l The listener to add.
   */
  public void addDockableBarListener(DockableBarListener l) {
    barListeners.add(DockableBarListener.class, l);
  }

  /**
   * @param l The listener to remove.
   */
  public void removeDockableBarListener(DockableBarListener l) {
    barListeners.remove(DockableBarListener.class, l);
  }

  /**
   * Tells the listeners.
   *
   * @param id The kind of event, a constant of {@link DockableBarEvent}.
   */
  public void fireDockableBarEvent(int id) {
    DockableBarEvent e = new DockableBarEvent(this, id);
    for (DockableBarListener l : barListeners.getListeners(DockableBarListener.class)) {
      if (id == DockableBarEvent.DOCKABLE_BAR_ADDED) {
        l.dockableBarAdded(e);
      } else if (id == DockableBarEvent.DOCKABLE_BAR_SHOWN) {
        l.dockableBarShown(e);
      } else if (id == DockableBarEvent.DOCKABLE_BAR_HIDDEN) {
        l.dockableBarHidden(e);
      } else if (id == DockableBarEvent.DOCKABLE_BAR_HORI_DOCKED) {
        l.dockableBarHoriDocked(e);
      }
    }
  }
}
