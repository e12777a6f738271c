package ro.dalvetec.exml.docking;

/**
 * Shows the views of a window by their ids.
 */
public interface IViewsManager {

  /**
   * @param viewID The view id.
   * @param bringToFront <code>true</code> to bring the view to front.
   */
  void showFrame(String viewID, boolean bringToFront);

  /**
   * @param viewID A view id.
   * @return <code>true</code> when the window has the view.
   */
  boolean containsFrame(String viewID);
}
