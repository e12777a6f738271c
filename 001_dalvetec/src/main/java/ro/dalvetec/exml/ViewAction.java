package ro.dalvetec.exml;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;

import com.jidesoft.docking.DockableFrame;

import ro.dalvetec.exml.docking.DockingController;

/**
 * Shows a view of the main window and gives it the focus: the item of the view in the Show View
 * menu.
 */
public class ViewAction extends AbstractAction {

  /**
   * Gives the title and icon of the view.
   */
  private final transient ComponentFactory componentFactory;

  /**
   * The key of the view.
   */
  private final String viewKey;

  /**
   * Shows the view.
   */
  protected final transient DockingController dockingManager;

  /**
   * Constructor of the action of a view of the application.
   *
   * @param componentFactory Gives the title and icon of the view.
   * @param viewKey The key of the view.
   * @param dockingManager Shows the view.
   */
  public ViewAction(ComponentFactory componentFactory, String viewKey, DockingController dockingManager) {
    this(componentFactory, viewKey, dockingManager, true);
  }

  /**
   * Constructor.
   *
   * @param componentFactory Gives the title and icon of the view, may be <code>null</code>.
   * @param viewKey The key of the view.
   * @param dockingManager Shows the view.
   * @param applicationView <code>true</code> for a view of the application, whose title is the
   *          translation of its key; <code>false</code> for a view a plug-in contributes, whose
   *          title is the one of its frame.
   */
  public ViewAction(ComponentFactory componentFactory, String viewKey, DockingController dockingManager,
      boolean applicationView) {
    this.componentFactory = componentFactory;
    this.viewKey = viewKey;
    this.dockingManager = dockingManager;
    String title = null;
    if (applicationView && componentFactory != null) {
      title = componentFactory.getViewTitle(viewKey);
    } else if (dockingManager != null && dockingManager.getFrame(viewKey) != null) {
      title = dockingManager.getFrame(viewKey).getTitle();
    }
    putValue(NAME, title != null ? title : viewKey);
    Icon icon = componentFactory != null ? componentFactory.getViewIcon(viewKey) : null;
    if (icon == null && dockingManager != null && dockingManager.getFrame(viewKey) != null) {
      icon = dockingManager.getFrame(viewKey).getFrameIcon();
    }
    if (icon != null) {
      putValue(SMALL_ICON, icon);
    }
  }

  /**
   * @return The key of the view.
   */
  public String getViewKey() {
    return viewKey;
  }

  /**
   * @return The name of the action: the title of the view.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * Shows the view, docked if it was hidden or hidden at its side, and gives it the focus.
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    DockableFrame frame = dockingManager.getFrame(viewKey);
    if (frame != null && frame.isAutohide()) {
      dockingManager.toggleAutohideState(viewKey);
    }
    dockingManager.showFrame(viewKey, true);
  }

  /**
   * @return <code>true</code> when the window has the view.
   */
  public boolean isViewAvailable() {
    return dockingManager.getFrame(viewKey) != null
        && (componentFactory == null || componentFactory.getViewComponent(viewKey) != null);
  }

  /**
   * Adds the action to a menu when the window has its view.
   *
   * @param menu The menu.
   */
  public void addToMenu(JMenu menu) {
    if (isViewAvailable()) {
      menu.add(this);
    }
  }
}
