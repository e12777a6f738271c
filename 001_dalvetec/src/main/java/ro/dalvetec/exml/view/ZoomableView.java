package ro.dalvetec.exml.view;

import java.awt.Font;

import ro.dalvetec.exml.view.zoom.ZoomController;

/**
 * A view whose font size the zoom actions change.
 */
public interface ZoomableView {

  /**
   * @return The font of the view.
   */
  Font getFont();

  /**
   * @param font The new font of the view.
   */
  void setFont(Font font);

  /**
   * @return Zooms the view in steps.
   */
  ZoomController getZoomController();
}
