package ro.dalvetec.exml.docking;

import com.jidesoft.docking.FrameContainer;

/**
 * A tab group of the views of the main window.
 */
public class ViewFrameContainer extends FrameContainer {

  /**
   * Constructor.
   *
   * @param dockingManager The docking manager of the views.
   */
  public ViewFrameContainer(ViewDockingManager dockingManager) {
    super(dockingManager);
  }
}
