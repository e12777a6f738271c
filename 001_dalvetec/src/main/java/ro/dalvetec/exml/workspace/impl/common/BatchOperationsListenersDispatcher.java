package ro.dalvetec.exml.workspace.impl.common;

/**
 * The batch operations listeners dispatcher.
 */
public class BatchOperationsListenersDispatcher {
}
