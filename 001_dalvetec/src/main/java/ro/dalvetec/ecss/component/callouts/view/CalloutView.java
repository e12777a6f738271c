package ro.dalvetec.ecss.component.callouts.view;

import java.awt.Rectangle;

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
  Rectangle getVisibleBounds();
}
