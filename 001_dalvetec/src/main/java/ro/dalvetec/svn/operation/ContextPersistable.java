package ro.dalvetec.svn.operation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of a long operation that others watch and can cancel.
 */
public class ContextPersistable {

  /**
   * The watchers.
   */
  private final List<OperationListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * True once canceled.
   */
  private volatile boolean cancelled;

  /**
   * True once ended.
   */
  private volatile boolean finished;

  /**
   * @param listener Told when the operation is canceled or ends.
   */
  public void addOperationListener(OperationListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener A watcher to remove.
   */
  public void removeOperationListener(OperationListener listener) {
    listeners.remove(listener);
  }

  /**
   * Cancels the operation and tells the watchers.
   *
   * @param force True to make the watchers stop what depends on it.
   */
  public void cancel(boolean force) {
    cancelled = true;
    for (OperationListener l : listeners) {
      l.statusChanged(force);
    }
  }

  /**
   * Marks the operation as ended and tells the watchers.
   */
  public void finish() {
    finished = true;
    for (OperationListener l : listeners) {
      l.statusChanged(false);
    }
  }

  /**
   * @return True once canceled.
   */
  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * @return True once ended.
   */
  public boolean isFinished() {
    return finished;
  }
}
