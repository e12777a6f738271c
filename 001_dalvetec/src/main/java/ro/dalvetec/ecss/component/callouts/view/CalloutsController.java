package ro.dalvetec.ecss.component.callouts.view;

import ro.dalvetec.ecss.component.IAuthorViewport;

/**
 * Shows the callouts of a view and moves the focus among them.
 */
public interface CalloutsController {
  /**
   * @return What finds and paints the callouts.
   */
  CalloutsRenderer getCalloutsRenderer();

  /**
   * Gives the focus to a callout.
   *
   * @param viewport The view that shows the callout.
   * @param calloutComponent The component of the callout.
   */
  void focusCallout(IAuthorViewport viewport, Object calloutComponent);
}
