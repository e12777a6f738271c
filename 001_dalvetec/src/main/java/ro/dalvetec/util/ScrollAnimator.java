package ro.dalvetec.util;

import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Scrolls a component from one area to another, in small steps on the event dispatch thread.
 */
public final class ScrollAnimator {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(ScrollAnimator.class);

  /** The number of steps of an animation. */
  static final int STEPS = 10;

  /** The delay between two steps, in milliseconds. */
  private static final int STEP_DELAY = 20;

  private ScrollAnimator() {
  }

  /**
   * Scrolls the target from its start rectangle to its end rectangle. Must be called on the event
   * dispatch thread.
   *
   * @param target The target.
   * @param smooth <code>true</code> to scroll in steps, <code>false</code> to go to the end at once.
   */
  public static void animate(ScrollAnimationTarget target, boolean smooth) {
    Rectangle start;
    Rectangle end;
    try {
      start = target.getStartRectangle();
      end = target.getEndRectangle();
    } catch (Exception e) {
      LOGGER.debug("Cannot scroll: " + e, e);
      return;
    }
    if (end == null) {
      return;
    }
    if (!smooth || start == null || start.equals(end)) {
      target.scrollRectToVisible(end);
      return;
    }
    final Rectangle from = start;
    final Rectangle to = end;
    Timer timer = new Timer(STEP_DELAY, null);
    final int[] step = {0};
    timer.addActionListener(e -> {
      step[0]++;
      target.scrollRectToVisible(interpolate(from, to, step[0], STEPS));
      if (step[0] >= STEPS) {
        timer.stop();
      }
    });
    timer.start();
  }

  /**
   * @param from The first rectangle.
   * @param to The last rectangle.
   * @param step The step, from 0 (the first) to <code>steps</code> (the last).
   * @param steps The number of steps.
   * @return The rectangle of the step.
   */
  static Rectangle interpolate(Rectangle from, Rectangle to, int step, int steps) {
    if (step >= steps) {
      return new Rectangle(to.x, to.y, to.width, to.height);
    }
    double f = (double) step / steps;
    return new Rectangle(
        (int) Math.round(from.x + (to.x - from.x) * f),
        (int) Math.round(from.y + (to.y - from.y) * f),
        (int) Math.round(from.width + (to.width - from.width) * f),
        (int) Math.round(from.height + (to.height - from.height) * f));
  }
}
