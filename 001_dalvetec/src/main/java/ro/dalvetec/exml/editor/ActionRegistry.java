package ro.dalvetec.exml.editor;

/**
 * The action registry.
 */
public interface ActionRegistry {

  /**
   * Returns the instance.
   * (2 calls, e.g. ActionRegistry.getInstance().actionExecuted(actionId);)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
