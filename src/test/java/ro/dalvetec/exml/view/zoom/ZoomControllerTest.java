package ro.dalvetec.exml.view.zoom;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * Zooming the fonts of a view: a burst of steps is applied once, after the steps stop.
 */
public class ZoomControllerTest {

  /**
   * Two zoom-in steps scale a 12pt font once by 1.1 * 1.1; the next burst starts from the zoomed
   * fonts, and the sizes stay within 6..100.
   */
  @Test
  public void burstOfStepsIsAppliedOnce() throws Exception {
    List<Float> applied = new CopyOnWriteArrayList<>();
    ZoomController zoom = new ZoomController(null) {
      @Override
      public void applyZoom() {
        applied.add(scaleFontSize(12));
      }
    };

    zoom.zoomBy(1, false);
    zoom.zoomBy(1, false);
    waitForApplied(applied, 1);
    Thread.sleep(200);

    assertEquals(1, applied.size());
    assertEquals(14.52f, applied.get(0), 0.01f);
    assertEquals(12f, zoom.scaleFontSize(12), 0.001f);

    zoom.zoomBy(30, true);
    waitForApplied(applied, 2);
    assertEquals(6f, applied.get(1), 0.001f);
  }

  /**
   * Waits until the zoom was applied the given number of times, at most 5 seconds.
   *
   * @param applied The sizes applied.
   * @param count The count.
   * @throws InterruptedException When interrupted.
   */
  private static void waitForApplied(List<Float> applied, int count) throws InterruptedException {
    for (int i = 0; i < 500 && applied.size() < count; i++) {
      Thread.sleep(10);
    }
  }
}
