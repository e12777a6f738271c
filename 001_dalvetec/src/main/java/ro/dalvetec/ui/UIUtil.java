package ro.dalvetec.ui;

import ro.dalvetec.ui.application.MessageLabel;

/**
 * Swing helpers: message labels and tasks on the event dispatch thread.
 */
public class UIUtil {

  /**
   * Private constructor, static access only.
   */
  private UIUtil() {
  }

  /**
   * Creates a label that shows a message, wrapped.
   *
   * @param message The message.
   * @return The label.
   */
  public static MessageLabel createMessageLabel(String message) {
    return new MessageLabel(message);
  }

  /**
   * Computes the height a message label needs at a width.
   *
   * @param label The label.
   * @param width The width.
   * @param maxHeight The most height.
   * @return The height.
   */
  public static int computePreferredHeight(MessageLabel label, int width, int maxHeight) {
    return ClipboardUtil.getPreferredHeight(label, width, maxHeight);
  }

  /**
   * Runs a task on the event dispatch thread: now when called on it, else later.
   *
   * @param r The task.
   */
  public static void invokeOnEDT(Runnable r) {
    ClipboardUtil.runOnEdt(r);
  }
}
