package ro.dalvetec.exml.view.zoom;

import java.awt.Event;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.TimedRefreshBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * Class that controls the zoom.
 *
 */
public abstract class ZoomController {
  
  /**
   * The value given to the timer that delays applying a zoom change.
   */
  private static final int HISTORY_SIZE = 30;

  /**
   * History that is used to not apply the zoom at each mouse scrolling
   * but after a timeout.
   */
  private final TimedRefreshBase history;
  
  private float zoomFactor = 1;

  
  /**
   * Creates a new {@link ZoomController} instance.
   * 
   * @param scrollPane The scroll pane over which to add the mouse action.
   */
  public ZoomController(TableScrollPane scrollPane) {
    // Each zoomBy restarts this timer, so a burst of wheel or key steps is applied once, after
    // HISTORY_SIZE passes with no further step.
    history = new TimedRefreshBase(new DelayedActionTimer(HISTORY_SIZE)) {
      @Override
      protected void onTimerTick() { 
        applyZoom();
        // The factor is relative to the current fonts, so it is reset here; applyZoom has to read
        // it through scaleFontSize before this reset.
        zoomFactor = 1;
      }
    };
    if (scrollPane != null) {
      scrollPane.addMouseWheelListener(new MouseWheelListener() {  
        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
          boolean isMac = PlatformDetector.isMacOS();
          // The zoom modifier must be the only modifier pressed.
          boolean ctrlDown = e.isControlDown() && (e.getModifiers() | Event.CTRL_MASK) == Event.CTRL_MASK;
          boolean cmdDown = e.isMetaDown() && (e.getModifiers() | Event.META_MASK) == Event.META_MASK;
          if (Options.getInstance().getBooleanProperty("zoom.with.mouse.wheel") && (!isMac && ctrlDown || isMac && cmdDown)) {
            int pos = e.getWheelRotation();
            // A positive rotation zooms out; three notches give a factor of 0.9^3 ≈ 0.729.
            zoomBy(Math.abs(pos), pos > 0);
          }
        }
      });
    }
  }
  
  /**
   * Do the zoom of the components.
   */
  public abstract void applyZoom();

  /**
   * Zoom with the given value and direction.
   * 
   * @param value The zoom value.
   * @param zoomOut <code>true</code> if directed towards zooming out.
   */
  public void zoomBy(int value, boolean zoomOut) {
    history.restart();
    for(int i = 0; i < value; i++) {
      // Steps compound: two zoom-in steps give 1.1 * 1.1 = 1.21, not 1.2.
      zoomFactor *= zoomOut ? 0.9 : 1.1;
    }
  }
  
  /**
   * Scale a font using the current zoom settings.
   * 
   * @param size The font size.
   * 
   * @return The final font size.
   */
  public float scaleFontSize(float size) {
    float ret = size * zoomFactor;
    // The result is clamped to 6..100; 12 * 0.729 ≈ 8.75 is kept, while 4 * 0.9 = 3.6 becomes 6.
    if (ret > 100) {
      ret = 100;
    }
    if (ret < 6) {
      ret = 6;
    }
    return ret;
  }
}
