package ro.dalvetec.ui;

/**
 * Runs tasks on the event dispatch thread.
 */
public class EdtInvoker {

  /**
   * Private constructor, static access only.
   */
  private EdtInvoker() {
  }

  /**
   * Runs a task on the event dispatch thread (see {@link ClipboardUtil#invokeLater(Runnable)}).
   *
   * @param r The task.
   */
  public static void invokeLater(Runnable r) {
    ClipboardUtil.invokeLater(r);
  }
}
