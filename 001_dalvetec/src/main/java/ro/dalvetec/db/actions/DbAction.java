package ro.dalvetec.db.actions;

/**
 * An action offered on a node of a database tree.
 */
public interface DbAction {

  /**
   * @return The priority of the action among the actions of the node; higher comes first.
   */
  int getPriority();

  /**
   * @return The label shown for the action.
   */
  String getLabel();

  /**
   * @return The id of the action.
   */
  String getId();

  /**
   * @return The keyboard shortcut, or <code>null</code>.
   */
  String getShortcut();

  /**
   * Runs the action.
   *
   * @return <code>true</code> if it succeeded.
   */
  boolean execute();
}
