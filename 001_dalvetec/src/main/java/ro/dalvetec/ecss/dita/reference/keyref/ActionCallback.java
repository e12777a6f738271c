package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * Callback for an action.
 */
public interface ActionCallback {

  /**
   * The action execution.
   */
  public void execute();
}
