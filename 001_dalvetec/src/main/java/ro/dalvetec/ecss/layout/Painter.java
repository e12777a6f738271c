package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.component.callouts.view.CalloutsOptions;
import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * The painter.
 */
public interface Painter {
  /**
   * Gets the callout options.
   */
  CalloutsOptions getCalloutOptions();

  /**
   * Gets the callout selection.
   */
  ro.dalvetec.ecss.component.callouts.view.CalloutSelection getCalloutSelection();

  /**
   * Gets the graphics.
   */
  Graphics getGraphics();
}
