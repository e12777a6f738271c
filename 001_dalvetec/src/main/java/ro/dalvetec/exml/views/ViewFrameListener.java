package ro.dalvetec.exml.views;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

/**
 * Tells the provider of a view whether its frame is shown.
 */
public class ViewFrameListener extends DockableFrameAdapter {

  /**
   * The frame of the view.
   */
  private final DockableFrame frame;

  /**
   * The provider of the view.
   */
  private final ViewProvider viewProvider;

  /**
   * Constructor.
   *
   * @param frame The frame of the view.
   * @param viewProvider The provider of the view.
   */
  public ViewFrameListener(DockableFrame frame, ViewProvider viewProvider) {
    this.frame = frame;
    this.viewProvider = viewProvider;
  }

  @Override
  public void dockableFrameShown(DockableFrameEvent e) {
    if (e.getDockableFrame() == frame) {
      viewProvider.setShowing(true);
    }
  }

  @Override
  public void dockableFrameHidden(DockableFrameEvent e) {
    if (e.getDockableFrame() == frame) {
      viewProvider.setShowing(false);
    }
  }
}
