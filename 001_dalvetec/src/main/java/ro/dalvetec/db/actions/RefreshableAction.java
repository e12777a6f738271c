package ro.dalvetec.db.actions;

/**
 * An action that reloads the children of a node.
 */
public interface RefreshableAction extends DbAction {
}
