package ro.dalvetec.exml.layout;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import com.jidesoft.docking.DockableFrameFactory;

import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarInfo;
import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;

/**
 * The state of the layout that the plug-ins customize: their customizers of the views, bars and
 * menu bar, their contributed views and bars (see {@link CustomizationRegistry}), and the
 * window's own menu bar before they customize it.
 */
public class LayoutState extends CustomizationRegistry {

  /**
   * The window's own menu bar (a menu bar, or a bar of menus), <code>null</code> before it is set.
   */
  private JComponent originalMenuBar;

  /**
   * Lets the view customizers change a view.
   *
   * @param knownComponents The keys of the application's views, which every customizer may change.
   * @param viewInfo The view.
   */
  public void customizeView(String[] knownComponents, ViewInfo viewInfo) {
    customizeViews(knownComponents, viewInfo);
  }

  /**
   * Lets the toolbar customizers change a bar.
   *
   * @param toolbarInfo The bar.
   * @param knownComponents The keys of the application's bars, which every customizer may change.
   * @param applyToAll <code>true</code> to run every customizer.
   */
  public void customizeToolbar(ToolbarInfo toolbarInfo, String[] knownComponents, boolean applyToAll) {
    customizeToolbars(toolbarInfo, knownComponents, applyToAll);
  }

  /**
   * Adds the frames of the custom view and of the views the plug-ins contribute.
   *
   * @param frameFactory Makes the frames.
   * @param dockingManager Gets them.
   * @param perspectiveId The perspective shown.
   */
  public void addCustomViews(DockableFrameFactory frameFactory, DockingController dockingManager,
      int perspectiveId) {
    addViewFrames(frameFactory, dockingManager, perspectiveId);
  }

  /**
   * @return <code>true</code> when a customizer filled the custom bar.
   */
  public boolean hasCustomToolbar() {
    return isCustomizedToolbar();
  }

  /**
   * Keeps the window's own menu bar; a menu bar is handed to the menu bar customizers.
   *
   * @param menuBar The menu bar, or the bar of menus.
   */
  public void setOriginalMenuBar(JComponent menuBar) {
    this.originalMenuBar = menuBar;
    if (menuBar instanceof JMenuBar) {
      customizeMenuBar((JMenuBar) menuBar);
    }
  }

  /**
   * @return The window's own menu bar, <code>null</code> before it is set.
   */
  public JComponent getOriginalMenuBar() {
    return originalMenuBar;
  }
}
