package com.jidesoft.action;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.jidesoft.swing.LayoutPersistence;

/**
 * Stand-in for the JIDE action framework (not served by any registry): the manager of the
 * dockable bars of a window (see {@link DefaultDockableBarManager}).
 */
public interface DockableBarManager extends LayoutPersistence {

  /**
   * @return The container of the window's content, around which the bars stand.
   */
  Container getMainContainer();

  /**
   * @param side The side (1 north, 2 south, 4 east, 8 west).
   * @return The area of the bars of that side.
   */
  DockableBarContainer getDockableBarContainer(int side);

  /**
   * Adds a bar, at the place it asks for (its init side, index and subindex).
   *
   * @param bar The bar.
   */
  void addDockableBar(DockableBar bar);

  /**
   * @param key The key of a bar.
   * @return The bar, <code>null</code> when there is none of that key.
   */
  DockableBar getDockableBar(String key);

  /**
   * @return All the bars.
   */
  List<DockableBar> getAllDockableBars();

  /**
   * @param key The key of the bar to remove.
   */
  void removeDockableBar(String key);

  /**
   * Removes all the bars.
   */
  void removeAllDockableBars();

  /**
   * @param key The key of the bar to show.
   */
  void showDockableBar(String key);

  /**
   * @param key The key of the bar to hide.
   */
  void hideDockableBar(String key);

  /**
   * @param key The key of the bar to make available again.
   */
  void setDockableBarAvailable(String key);

  /**
   * @param key The key of the bar to make unavailable (hidden, and out of the menus).
   */
  void setDockableBarUnavailable(String key);

  /**
   * Shows the bars as they are at first: all the available bars, at their init places.
   */
  void resetToDefault();

  /**
   * Starts loading a layout.
   */
  void beginLoadLayoutData();

  /**
   * Loads a layout saved by {@link DefaultDockableBarManager#saveLayoutTo(java.io.OutputStream)}.
   *
   * @param in The layout.
   * @throws IOException When it cannot be read.
   */
  void loadLayoutFrom(InputStream in) throws IOException;

  /**
   * @param customizer The customizer of the context menus of the bars.
   */
  void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer);

  /**
   * @param action What a double click on a bar does; -1 for nothing.
   */
  void setDoubleClickAction(int action);

  /**
   * @return <code>true</code> if bars may float.
   */
  boolean isFloatable();

  /**
   * @param floatable <code>true</code> if bars may float.
   */
  void setFloatable(boolean floatable);

  /**
   * @return <code>true</code> if bars may be hidden.
   */
  boolean isHidable();

  /**
   * @param hidable <code>true</code> if bars may be hidden.
   */
  void setHidable(boolean hidable);

  /**
   * @return <code>true</code> if bars may be moved.
   */
  boolean isRearrangable();

  /**
   * @param rearrangable <code>true</code> if bars may be moved.
   */
  void setRearrangable(boolean rearrangable);

  /**
   * @param showInitial <code>true</code> to show the bars when added.
   */
  void setShowInitial(boolean showInitial);

  /**
   * @param use <code>true</code> to save the window bounds with the layout.
   */
  void setUseFrameBounds(boolean use);

  /**
   * @param use <code>true</code> to save the window state with the layout.
   */
  void setUseFrameState(boolean use);
}
