package ro.dalvetec.exml.layoutmanager;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;

import ro.dalvetec.exml.layout.toolbars.ToolbarsStore;
import ro.dalvetec.ui.toolbar.CustomToolbar;

/**
 * The base of the layout managers of the window: the bars and their settings. The items of a bar
 * the user took off (the toolbars store) are hidden on it.
 */
public abstract class BaseLayoutManager {

  /**
   * The status of each bar when {@link #refreshToolbarStates()} last ran, by key.
   */
  private final Map<String, ToolbarStatus> toolbarStates = new LinkedHashMap<>();

  /**
   * @return The manager of the bars.
   */
  public abstract DockableBarManager getBarManager();

  /**
   * @return The user's settings of the bars.
   */
  public abstract ToolbarsStore getToolbarsStore();

  /**
   * @param key The key of a bar.
   * @return Its status now, <code>null</code> when there is no such bar.
   */
  public abstract ToolbarStatus getToolbarStatus(String key);

  /**
   * @param key The key of a bar.
   * @return <code>true</code> when the bar is available.
   */
  public abstract boolean isToolbarAvailable(String key);

  /**
   * @param key The key of a bar.
   * @param enable <code>true</code> to make it available, <code>false</code> to hide it and take it
   *          out of the menus.
   */
  public abstract void setToolbarAvailable(String key, boolean enable);

  /**
   * @param key The key of a bar.
   * @param toolbar The items it shows, <code>null</code> for none.
   */
  public abstract void setCustomToolbar(String key, CustomToolbar toolbar);

  /**
   * Shows the bars again, with the settings of the toolbars store.
   */
  public abstract void refreshToolbars();

  /**
   * Takes the status of every bar.
   */
  protected void refreshToolbarStates() {
    toolbarStates.clear();
    for (DockableBar bar : getBarManager().getAllDockableBars()) {
      toolbarStates.put(bar.getKey(), new ToolbarStatus(bar));
    }
  }

  /**
   * @return The status of each bar when {@link #refreshToolbarStates()} last ran, by key.
   */
  public Map<String, ToolbarStatus> getToolbarStates() {
    return new LinkedHashMap<>(toolbarStates);
  }

  /**
   * Shows on a bar the items the user keeps, hides those the user took off.
   *
   * @param bar The bar.
   * @param barManager The manager of the bar.
   */
  protected void updateToolbar(DockableBar bar, DockableBarManager barManager) {
    ToolbarsStore store = getToolbarsStore();
    for (Component item : bar.getComponents()) {
      if (item instanceof JComponent && item.getName() != null) {
        item.setVisible(!store.isItemHidden(bar.getKey(), item.getName()));
      }
    }
    bar.revalidate();
    bar.repaint();
  }

  /**
   * @return The keys of the available bars that are hidden.
   */
  protected Set<String> getHiddenToolbarKeys() {
    Set<String> keys = new LinkedHashSet<>();
    for (DockableBar bar : getBarManager().getAllDockableBars()) {
      if (bar.isAvailable() && !bar.isVisible()) {
        keys.add(bar.getKey());
      }
    }
    return keys;
  }
}
