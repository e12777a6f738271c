/*
 * A toolbar action that shrinks the view's font by one zoom step of the view's zoom controller.
 */
package ro.dalvetec.exml.view.zoom;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.view.ZoomableView;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Decrease font action.
 */
public class DecreaseFontAction extends ToolbarAction {
  
  /**
   * The view instance.
   */
  private final ZoomableView view;

  /**
   * Constructor.
   * 
   * @param view View component.
   */
  public DecreaseFontAction(ZoomableView view) {
    super(translator, "Decrease_font", "Font_size");
    this.view = view;
  }

  @Override
  protected void performAction(ActionEvent arg0) {
    // One step out multiplies the zoom factor by 0.9, which is applied once the controller's delay
    // timer fires.
    view.getZoomController().zoomBy(1, true);
  }

}
