package ro.dalvetec.exml.editor;

/**
 * The action registry.
 */
public class ActionRegistry {

  /**
   * The shared instance.
   */
  private static ActionRegistry instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static ActionRegistry getInstance() {
    if (instance == null) {
      instance = new ActionRegistry();
    }
    return instance;
  }

  /**
   * Called when the action executed.
   */
  public void actionExecuted(String actionId) {
  }

  /**
   * Called when the action invoked.
   */
  public void actionInvoked(String actionId) {
  }
}
