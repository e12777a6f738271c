package ro.dalvetec.exml.view;

/**
 * Receives the mouse events of a view.
 */
public abstract class ViewMouseAdapter {

  /**
   * @param event A mouse event on the view.
   */
  public abstract void handleMouseEvent(ViewMouseEvent event);
}
