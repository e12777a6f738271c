package ro.dalvetec.exml.view;

import java.awt.GraphicsConfiguration;
import java.awt.Point;

/**
 * The component that hosts a viewport. A Swing host gets the screen members from its component.
 */
public interface ViewportHost extends HostComponentBase {
  /**
   * @return <code>true</code> if the host is shown on the screen.
   */
  boolean isShowing();

  /**
   * @return The place of the host's top left corner on the screen.
   */
  Point getLocationOnScreen();

  /**
   * @return The graphics configuration of the screen that shows the host.
   */
  GraphicsConfiguration getGraphicsConfiguration();
}
