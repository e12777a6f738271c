package ro.dalvetec.ecss.component.callouts.view;

/**
 * The callout view.
 */
public interface CalloutView {
  /**
   * Gets the callout component.
   */
  Object getCalloutComponent();

  /**
   * Gets the visible bounds.
   */
  ro.dalvetec.exml.view.graphics.Rectangle getVisibleBounds();
}
