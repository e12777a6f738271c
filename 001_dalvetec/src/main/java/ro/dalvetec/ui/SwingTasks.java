package ro.dalvetec.ui;

/**
 * The swing tasks.
 */
public class SwingTasks {

  /**
   * Private constructor, static access only.
   */
  private SwingTasks() {
  }
}
