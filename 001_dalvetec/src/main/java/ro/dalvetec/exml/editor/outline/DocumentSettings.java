package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timer that runs an action some time after it is started: restarting it before the delay
 * ends postpones the action, so that a burst of changes is handled once.
 */
public abstract class DocumentSettings implements RefreshTimer {
  /**
   * The delay, in milliseconds.
   */
  protected int delay;

  /**
   * The listeners run when the timer fires.
   */
  private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * The action run when the timer fires: it notifies every listener.
   */
  protected final ActionListener action = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      for (ActionListener listener : listeners) {
        listener.actionPerformed(e);
      }
    }
  };

  /**
   * Starts the timer (again, if it runs).
   */
  @Override
  public abstract void start();

  /**
   * Stops the timer; the action is not run.
   */
  @Override
  public abstract void stop();

  /**
   * @return <code>true</code> while the timer waits to fire.
   */
  public abstract boolean isRunning();

  /**
   * Runs the action now.
   */
  public abstract void fireNow();

  /**
   * Starts the timer again, counting the delay from now.
   */
  public void restart() {
    stop();
    start();
  }

  /**
   * @return The delay, in milliseconds.
   */
  public int getDelay() {
    return delay;
  }

  /**
   * Makes the given action the only one run when the timer fires.
   *
   * @param newAction The action.
   */
  public void setAction(ActionListener newAction) {
    listeners.clear();
    listeners.add(newAction);
  }

  /**
   * Adds an action run when the timer fires.
   *
   * @param listener The action.
   */
  @Override
  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  /**
   * Adds an action run when the timer fires.
   *
   * @param listener The action.
   */
  public void addListener(ActionListener listener) {
    addActionListener(listener);
  }
}
