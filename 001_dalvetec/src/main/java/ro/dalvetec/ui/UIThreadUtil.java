package ro.dalvetec.ui;

/**
 * Runs tasks on the event dispatch thread.
 */
public class UIThreadUtil {

  /**
   * Private constructor, static access only.
   */
  private UIThreadUtil() {
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#runOnEdt(Runnable)}).
   *
   * @param r The task.
   */
  public static void execute(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }
}
