package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.jidesoft.action.event.DockableBarEvent;

/**
 * Stand-in for the JIDE action framework (not served by any registry): the bars of a window,
 * kept in the areas of the four sides of its main container (1 north, 2 south, 4 east, 8 west).
 * A right click on a bar shows a menu to show or hide the bars; the visibility of the bars is the
 * layout that can be saved and loaded.
 */
public class DefaultDockableBarManager implements DockableBarManager {

  /**
   * The sides, in the order they are laid out.
   */
  private static final int[] SIDES = {1, 2, 4, 8};

  /**
   * The main container: the content of the window inside the bar areas.
   */
  private final Container mainContainer;

  /**
   * The bar areas, by side.
   */
  private final Map<Integer, DockableBarContainer> containers = new LinkedHashMap<>();

  /**
   * The bars, by key.
   */
  private final Map<String, DockableBar> bars = new LinkedHashMap<>();

  /**
   * The customizer of the context menus, or <code>null</code>.
   */
  private DockableBarPopupMenuCustomizer popupCustomizer;

  /**
   * The settings of the manager.
   */
  private boolean floatable = true, hidable = true, rearrangable = true, showInitial = true,
      useFrameBounds = true, useFrameState = true;

  /**
   * What a double click on a bar does.
   */
  private int doubleClickAction;

  /**
   * Constructor.
   *
   * @param contentContainer The container of the window's content: the bar areas are put at its
   * sides and the main container, which holds the rest of the content, in its center.
   */
  public DefaultDockableBarManager(Container contentContainer) {
    contentContainer.setLayout(new BorderLayout());
    String[] places = {BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST};
    for (int i = 0; i < SIDES.length; i++) {
      DockableBarContainer c = new DockableBarContainer(SIDES[i]);
      containers.put(SIDES[i], c);
      contentContainer.add(c, places[i]);
    }
    this.mainContainer = new JPanel(new BorderLayout());
    contentContainer.add(mainContainer, BorderLayout.CENTER);
  }

  /**
   * Constructor, with a new content container.
   */
  public DefaultDockableBarManager() {
    this(new JPanel(new BorderLayout()));
  }

  @Override
  public Container getMainContainer() {
    return mainContainer;
  }

  @Override
  public DockableBarContainer getDockableBarContainer(int side) {
    return containers.get(side);
  }

  @Override
  public void addDockableBar(DockableBar bar) {
    bars.put(bar.getKey(), bar);
    place(bar);
    bar.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
      }
      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }
    });
    bar.setVisible(showInitial && bar.isAvailable());
    bar.fireDockableBarEvent(DockableBarEvent.DOCKABLE_BAR_ADDED);
  }

  /**
   * Puts a bar at its init place.
   */
  private void place(DockableBar bar) {
    DockableBarContainer c = containers.get(bar.getInitSide());
    if (c == null) {
      c = containers.get(1);
    }
    c.addDockableBar(bar, bar.getInitIndex(), false, bar.getInitSubindex());
    if (c.getSide() == 1 || c.getSide() == 2) {
      bar.fireDockableBarEvent(DockableBarEvent.DOCKABLE_BAR_HORI_DOCKED);
    }
  }

  /**
   * Shows the context menu of the bars: a check box per available bar.
   */
  private void maybeShowPopup(MouseEvent e) {
    if (!e.isPopupTrigger()) {
      return;
    }
    JPopupMenu popup = new JPopupMenu();
    for (DockableBar b : bars.values()) {
      if (b.isAvailable() && b.isHidable() && hidable) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(b.getTitle(), b.isVisible());
        item.setName("DockableBar." + b.getKey());
        item.addActionListener(ev -> {
          if (item.isSelected()) {
            showDockableBar(b.getKey());
          } else {
            hideDockableBar(b.getKey());
          }
        });
        popup.add(item);
      }
    }
    if (popupCustomizer != null) {
      popupCustomizer.customizePopupMenu(popup, this, e.getComponent());
    }
    if (popup.getComponentCount() > 0) {
      popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  @Override
  public DockableBar getDockableBar(String key) {
    return bars.get(key);
  }

  @Override
  public List<DockableBar> getAllDockableBars() {
    return new ArrayList<>(bars.values());
  }

  @Override
  public void removeDockableBar(String key) {
    DockableBar bar = bars.remove(key);
    if (bar != null) {
      for (DockableBarContainer c : containers.values()) {
        c.removeDockableBar(bar);
      }
    }
  }

  @Override
  public void removeAllDockableBars() {
    for (String key : new ArrayList<>(bars.keySet())) {
      removeDockableBar(key);
    }
  }

  @Override
  public void showDockableBar(String key) {
    DockableBar bar = bars.get(key);
    if (bar != null && bar.isAvailable() && !bar.isVisible()) {
      bar.setVisible(true);
      bar.fireDockableBarEvent(DockableBarEvent.DOCKABLE_BAR_SHOWN);
    }
  }

  @Override
  public void hideDockableBar(String key) {
    DockableBar bar = bars.get(key);
    if (bar != null && bar.isVisible()) {
      bar.setVisible(false);
      bar.fireDockableBarEvent(DockableBarEvent.DOCKABLE_BAR_HIDDEN);
    }
  }

  @Override
  public void setDockableBarAvailable(String key) {
    DockableBar bar = bars.get(key);
    if (bar != null && !bar.isAvailable()) {
      bar.setAvailable(true);
      showDockableBar(key);
    }
  }

  @Override
  public void setDockableBarUnavailable(String key) {
    DockableBar bar = bars.get(key);
    if (bar != null && bar.isAvailable()) {
      bar.getContext().setAvailablePreviousState(PreviousState.createPreviousState(bar));
      hideDockableBar(key);
      bar.setAvailable(false);
    }
  }

  @Override
  public void resetToDefault() {
    for (DockableBar bar : bars.values()) {
      place(bar);
      // A bar whose init mode is 0 starts hidden.
      if (bar.isAvailable() && bar.getInitMode() != 0) {
        showDockableBar(bar.getKey());
      } else {
        hideDockableBar(bar.getKey());
      }
    }
  }

  @Override
  public void beginLoadLayoutData() {
    // The layout is the visibility of the bars: nothing to prepare before loading it.
  }

  @Override
  public void loadLayoutFrom(InputStream in) throws IOException {
    Properties p = new Properties();
    p.load(in);
    for (DockableBar bar : bars.values()) {
      String visible = p.getProperty("bar." + bar.getKey() + ".visible");
      // A bar the layout does not name takes its init mode (0 hidden).
      boolean show = visible != null ? Boolean.parseBoolean(visible)
          : bar.isAvailable() && bar.getInitMode() != 0;
      if (show) {
        showDockableBar(bar.getKey());
      } else {
        hideDockableBar(bar.getKey());
      }
    }
  }

  /**
   * Saves the layout: the visibility of each bar.
   *
   * @see com.jidesoft.swing.LayoutPersistence#saveLayoutTo(java.io.OutputStream)
   */
  @Override
  public void saveLayoutTo(OutputStream out) throws IOException {
    Properties p = new Properties();
    for (DockableBar bar : bars.values()) {
      p.setProperty("bar." + bar.getKey() + ".visible", Boolean.toString(bar.isVisible()));
    }
    p.store(out, null);
  }

  @Override
  public void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer) {
    this.popupCustomizer = customizer;
  }

  @Override
  public void setDoubleClickAction(int action) {
    this.doubleClickAction = action;
  }

  /**
   * @return What a double click on a bar does; -1 for nothing.
   */
  public int getDoubleClickAction() {
    return doubleClickAction;
  }

  @Override
  public boolean isFloatable() {
    return floatable;
  }

  @Override
  public void setFloatable(boolean floatable) {
    this.floatable = floatable;
    for (DockableBar bar : bars.values()) {
      bar.setFloatable(floatable);
    }
  }

  @Override
  public boolean isHidable() {
    return hidable;
  }

  @Override
  public void setHidable(boolean hidable) {
    this.hidable = hidable;
  }

  @Override
  public boolean isRearrangable() {
    return rearrangable;
  }

  @Override
  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  @Override
  public void setShowInitial(boolean showInitial) {
    this.showInitial = showInitial;
  }

  @Override
  public void setUseFrameBounds(boolean use) {
    this.useFrameBounds = use;
  }

  @Override
  public void setUseFrameState(boolean use) {
    this.useFrameState = use;
  }

  /**
   * @return <code>true</code> if the window bounds are saved with the layout.
   */
  public boolean isUseFrameBounds() {
    return useFrameBounds;
  }

  /**
   * @return <code>true</code> if the window state is saved with the layout.
   */
  public boolean isUseFrameState() {
    return useFrameState;
  }
}
