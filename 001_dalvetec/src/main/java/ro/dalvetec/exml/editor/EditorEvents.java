package ro.dalvetec.exml.editor;

/**
 * The editor events.
 */
public class EditorEvents {

  /**
   * The shared instance.
   */
  private static EditorEvents instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static EditorEvents getInstance() {
    if (instance == null) {
      instance = new EditorEvents();
    }
    return instance;
  }

  /**
   * Called when the fire action finished.
   */
  public void fireActionFinished(String actionId) {
  }

  /**
   * Called when the fire action performed.
   */
  public void fireActionPerformed(String actionId) {
  }
}
