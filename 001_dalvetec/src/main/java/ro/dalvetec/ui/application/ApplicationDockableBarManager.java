package ro.dalvetec.ui.application;

import java.awt.Container;

import javax.swing.JFrame;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;

/**
 * The manager of the bars of an application window, which can also hide the window's menu bar.
 */
public class ApplicationDockableBarManager extends DefaultDockableBarManager {

  /**
   * The window.
   */
  private final JFrame window;

  /**
   * Constructor.
   *
   * @param window The window.
   * @param contentContainer The container of the window's content, see
   *          {@link DefaultDockableBarManager#DefaultDockableBarManager(Container)}.
   */
  public ApplicationDockableBarManager(JFrame window, Container contentContainer) {
    super(contentContainer);
    this.window = window;
  }

  /**
   * Shows or hides the menu bar of the window: its menu bar, or its bar of menus.
   *
   * @param enabled <code>true</code> to show it.
   */
  public void setMenuBarEnabled(boolean enabled) {
    if (window.getJMenuBar() != null) {
      window.getJMenuBar().setVisible(enabled);
    }
    DockableBar menuBar = getDockableBar("Menu_bar");
    if (menuBar != null) {
      if (enabled) {
        showDockableBar("Menu_bar");
      } else {
        hideDockableBar("Menu_bar");
      }
    }
  }
}
