package ro.dalvetec.db.actions;

/**
 * The command that registers a new object (an XML schema, for example) under a node. A node gives it when asked for the action of this class.
 */
public interface RegisterCommand extends DBAction {
}
