package ro.dalvetec.ui.application;

import java.awt.Container;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;

/**
 * The manager of the tool bars of the application's main window, which also holds the menu bar
 * (a dockable bar whose key is "Menu_bar").
 */
public class ApplicationDockableBarManager extends DefaultDockableBarManager {

  /**
   * The key of the menu bar.
   */
  public static final String MENU_BAR_KEY = "Menu_bar";

  /**
   * Constructor.
   *
   * @param mainContainer The container of the window's content.
   */
  public ApplicationDockableBarManager(Container mainContainer) {
    super(mainContainer);
  }

  /**
   * Enables or disables the menus of the menu bar (while a modal task runs, for example).
   *
   * @param enabled <code>true</code> to enable them.
   */
  public void setMenuBarEnabled(boolean enabled) {
    DockableBar menuBar = getDockableBar(MENU_BAR_KEY);
    if (menuBar != null) {
      for (java.awt.Component c : menuBar.getComponents()) {
        c.setEnabled(enabled);
      }
    }
  }
}
