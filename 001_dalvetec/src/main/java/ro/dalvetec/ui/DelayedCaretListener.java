package ro.dalvetec.ui;

import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A caret listener told only once the caret stays still for a delay.
 */
public class DelayedCaretListener implements CaretListener {

  /** Waits for the caret to stay still. */
  private final Timer timer;
  /** The last event. */
  private CaretEvent lastEvent;

  /**
   * @param delay The delay, in milliseconds.
   */
  public DelayedCaretListener(int delay) {
    timer = new Timer(delay, e -> caretUpdateDelayed(lastEvent));
    timer.setRepeats(false);
  }

  @Override
  public void caretUpdate(CaretEvent e) {
    lastEvent = e;
    timer.restart();
  }

  /**
   * The caret stayed still; by default calls {@link #delayedCaretUpdate(CaretEvent)}.
   *
   * @param e The last caret event.
   */
  public void caretUpdateDelayed(CaretEvent e) {
    delayedCaretUpdate(e);
  }

  /**
   * The caret stayed still. Does nothing by default.
   *
   * @param e The last caret event.
   */
  public void delayedCaretUpdate(CaretEvent e) {
    // Written by subclasses.
  }

  /**
   * Stops waiting (the pending notification is dropped).
   */
  public void stop() {
    timer.stop();
  }
}
