package ro.dalvetec.db.actions;

/**
 * The command that opens the resource of a node in an editor. A node gives it when asked for the action of this class.
 */
public interface OpenCommand extends DBAction {
}
