package ro.dalvetec.db.actions;

/**
 * The command that adds a file to the object of a node. A node gives it when asked for the action of this class.
 */
public interface AddCommand extends DBAction {
}
