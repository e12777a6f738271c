package ro.dalvetec.ui;

import java.awt.GraphicsEnvironment;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Runs tasks on the event dispatch thread (see {@link ClipboardUtil}).
 */
public class SwingTasks {

  /**
   * Private constructor, static access only.
   */
  private SwingTasks() {
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void invokeLater(Runnable r) {
    ClipboardUtil.invokeLater(r);
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void runLater(Runnable r) {
    ClipboardUtil.invokeLater(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runInEdt(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runOnEDT(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runOnSwingThread(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void runInSwingThread(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }

  /**
   * Runs a task on the event dispatch thread and waits for it to end.
   *
   * @param r The task.
   */
  public static void invokeAndWait(Runnable r) {
    ClipboardUtil.invokeAndWait(r);
  }

  /**
   * Tells if the native file dialog of the platform must not be used: with no display, and on
   * Linux, whose native dialog takes no file filters.
   *
   * @return <code>true</code> to use the Swing file chooser.
   */
  public static boolean shouldAvoidNativeChooser() {
    return GraphicsEnvironment.isHeadless() || PlatformDetector.isLinux();
  }
}
