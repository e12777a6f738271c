package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The batch operations listener.
 */
public interface BatchOperationsListener {
}
