package ro.dalvetec.ui;

/**
 * Runs tasks on the event dispatch thread.
 */
public class SwingThreadUtil {

  /**
   * Private constructor, static access only.
   */
  private SwingThreadUtil() {
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#invokeLater(Runnable)}).
   *
   * @param r The task.
   */
  public static void invokeLater(Runnable r) {
    ClipboardUtil.invokeLater(r);
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#invokeAndWait(Runnable)}).
   *
   * @param r The task.
   */
  public static void invokeAndWait(Runnable r) {
    ClipboardUtil.invokeAndWait(r);
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#runOnEdt(Runnable)}).
   *
   * @param r The task.
   */
  public static void runOnEventThread(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }
}
