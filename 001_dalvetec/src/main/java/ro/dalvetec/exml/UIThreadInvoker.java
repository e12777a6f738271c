package ro.dalvetec.exml;

import javax.swing.SwingUtilities;

/**
 * Runs tasks on the user interface thread (the Swing event dispatch thread).
 */
public class UIThreadInvoker {
  /** The invoker of the application. */
  private static final UIThreadInvoker instance = new UIThreadInvoker();

  /**
   * @return The invoker of the application.
   */
  public static UIThreadInvoker getInstance() {
    return instance;
  }

  /**
   * Queues a task on the user interface thread and returns without waiting for it.
   *
   * @param runnable The task.
   */
  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }
}
