package ro.dalvetec.db.actions;

/**
 * The command that removes the object of a node from the database. A node gives it when asked for the action of this class.
 */
public interface UnregisterCommand extends DBAction {
}
