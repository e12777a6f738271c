package ro.dalvetec.ui.application.action;

/**
 * An action that tells its type.
 */
public interface ActionTypeProvider {

  /**
   * @return The type of the action.
   */
  ActionType getActionType();
}
