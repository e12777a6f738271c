package ro.dalvetec.exml.editor.outline;

import javax.swing.Timer;

import ro.dalvetec.ui.ClipboardUtil;

/**
 * Delayed action timer.
 *
 */
public class DelayedActionTimer extends DocumentSettings {
  
  /**
   * Swing timer.
   */
  private Timer timer;

  /**
   * Whether the timer repeats.
   */
  private boolean repeats;
  
  
  // Lock guarding the timer.
  private Object lock = new Object();
  
  /**
   * Default delay.
   */
  public DelayedActionTimer() {
    // Defaults to a 400 ms one-shot timer.
    this(400, false);
    
  }
  
  /**
   * Parametrized delay.
   * @param d delay.
   */
  public DelayedActionTimer(int d) {
    this(d, false);
    
  }
  
  /**
   * Delay timer.
   * 
   * @param d delay. 
   * @param repeats If the timer repeats.
   */
  public DelayedActionTimer(int d, boolean repeats) {   
    super();
    this.delay = d;
    this.repeats = repeats;
  }
  

  @Override
  public void start() {
    // Starting always stops first, so the full delay is counted from this call.
    stop();
   
    synchronized(lock){
      if(timer == null) {
        // The Swing timer is built once. The delay and action in effect at that moment stay fixed
        // for later starts.
        timer = new Timer(delay, action);
        timer.setRepeats(repeats);
      }
      timer.start();  
    }
  }
  
  public void restart(){
    start();   
  }

  /**
   * Sets the delay after which the action runs, also for the timer already built.
   *
   * @param d The delay, in milliseconds.
   */
  public void setDelay(int d) {
    synchronized (lock) {
      delay = d;
      if (timer != null) {
        timer.setInitialDelay(d);
        timer.setDelay(d);
      }
    }
  }
  
  @Override
  public void stop() {
    synchronized(lock) {
      if(timer != null) {
        timer.stop();
      }
    }
  }

  @Override
  public boolean isRunning() {
    return timer != null && timer.isRunning();
  }

  /**
   * Runs the pending action now, if the timer waits to fire, and stops the timer; nothing is run
   * when no action is pending.
   */
  public void flush() {
    boolean pending;
    synchronized (lock) {
      pending = timer != null && timer.isRunning();
      if (pending) {
        timer.stop();
      }
    }
    if (pending) {
      action.actionPerformed(null);
    }
  }

  @Override
  public void fireNow() {
    ClipboardUtil.invokeOnEdt(new Runnable() {
      @Override
      public void run() {
        // Runs the action with a null event on the EDT, whether or not the timer is running.
        action.actionPerformed(null);
      }
    });
  }
}
