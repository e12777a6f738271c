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
  Object getVisibleBounds();
}
