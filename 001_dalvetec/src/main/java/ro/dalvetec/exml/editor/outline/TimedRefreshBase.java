package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base class for refreshes controlled by a timer.
 * 
 */
public abstract class TimedRefreshBase {

  /**
   * Default value for timer firing in ms.
   */
  public static int DEFAULT_DELAY = 100;
  
  /** 
   * Timer used for updating.
   */
  private RefreshTimer timer;
  
  /**
   * Cancel the update timer.
   */
  private void stopTimer() {
    if (this.timer != null) {
      this.timer.stop();
    }
  }

  /**
   * Start the refresh timer.
   */
  private void startTimer() {
    // The timer must not be null. The constructor already dereferences it.
    this.timer.start();
  }

  /**
   * Constructor.
   *
   * @param timer The timer to control the refresh.
   */
  public TimedRefreshBase(RefreshTimer timer) {
    this.timer = timer;
    // Every timer firing is forwarded to onTimerTick.
    this.timer.addActionListener(new TimerTickListener());
  }
  
  /**
   * Do the actual update. Never called directly.
   */
  protected abstract void onTimerTick();

  /**
   * Restart the refresh timer.
   */
  public final void restart() {
    // The timer is stopped before it starts again, so a call while a tick is pending starts the
    // wait again.
    this.stopTimer();
    this.startTimer();
  }
  
  /**
   * Listener for the timer ticks.
   * 
   */
  class TimerTickListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      onTimerTick();
    }
  }

}
