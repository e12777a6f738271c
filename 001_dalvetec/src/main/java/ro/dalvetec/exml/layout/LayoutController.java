package ro.dalvetec.exml.layout;

import java.util.function.Supplier;

import ro.dalvetec.exml.ComponentProvider;
import ro.dalvetec.exml.docking.ViewDockingManager;

/**
 * Handles the actions related to the layout of the views of a layout manager: knows whether the
 * current perspective is a standard one (not a debugger's), which decides how the Show View menu
 * lists the views.
 */
public class LayoutController {

  /**
   * <code>true</code> while a standard perspective (not a debugger's) is shown.
   */
  private boolean standardPerspective = true;

  /**
   * Constructor.
   *
   * @param layoutManager The layout manager.
   * @param componentProvider The content of the views.
   * @param dockingManager The docking manager of the views.
   * @param snapshotProvider Takes a picture of the window's layout.
   */
  public LayoutController(PerspectiveLayoutManager layoutManager, ComponentProvider componentProvider,
      ViewDockingManager dockingManager, @SuppressWarnings("rawtypes") Supplier snapshotProvider) {
    // The layout's parts are reached through the layout manager when an action needs them.
  }

  /**
   * @param standard <code>true</code> when a standard perspective (not a debugger's) is shown.
   */
  public void setStandardPerspective(boolean standard) {
    this.standardPerspective = standard;
  }

  /**
   * @return <code>true</code> while a standard perspective (not a debugger's) is shown.
   */
  public boolean isStandardPerspective() {
    return standardPerspective;
  }
}
