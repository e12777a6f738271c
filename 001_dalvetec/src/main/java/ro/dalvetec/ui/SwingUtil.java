package ro.dalvetec.ui;

import javax.swing.JComponent;

/**
 * Swing helpers: running tasks on the event dispatch thread and accessible names.
 */
public class SwingUtil {

  /**
   * Private constructor, static access only.
   */
  private SwingUtil() {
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
   * Runs a task on the event dispatch thread and waits for it to end.
   *
   * @param r The task.
   */
  public static void invokeSynchronously(Runnable r) {
    ClipboardUtil.invokeAndWait(r);
  }

  /**
   * Sets the accessible name and description of a component.
   *
   * @param component The component.
   * @param name The accessible name.
   * @param description The accessible description, or <code>null</code>.
   */
  public static void setAccessibleName(JComponent component, String name, String description) {
    ClipboardUtil.setAccessibleInfo(component, name, description);
  }
}
