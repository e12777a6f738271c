package ro.dalvetec.ui.application;

/**
 * What runs when a timer fires (see {@link ScheduledTask#schedule(TimerCallback, long)}).
 */
public abstract class TimerCallback {

  /**
   * Runs when the timer fires.
   */
  protected abstract void onTimer();
}
