package ro.dalvetec.ui;

/**
 * Runs tasks on the event dispatch thread.
 */
public class UiThreadUtil {

  /**
   * Private constructor, static access only.
   */
  private UiThreadUtil() {
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#runOnEdt(Runnable)}).
   *
   * @param r The task.
   */
  public static void runInUiThread(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }
}
