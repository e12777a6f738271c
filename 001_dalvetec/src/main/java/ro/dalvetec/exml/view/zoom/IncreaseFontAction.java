package ro.dalvetec.exml.view.zoom;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.view.ZoomableView;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Increase font size action.
 */
public class IncreaseFontAction extends ToolbarAction {
 
  /**
   * The view instance.
   */
  private final ZoomableView view;

  /**
   * Constructor.
   * 
   * @param view View component.
   */
  public IncreaseFontAction(ZoomableView view) {
    super(translator, "Increase_font", "Font_size");
    this.view = view;
  }


  @Override
  protected void performAction(ActionEvent e) {
    // One zoom-in step (factor 1.1); the fonts change only when the controller's timer fires.
    view.getZoomController().zoomBy(1, false);
  }

}
