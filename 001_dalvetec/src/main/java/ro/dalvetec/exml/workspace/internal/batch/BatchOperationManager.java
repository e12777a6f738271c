package ro.dalvetec.exml.workspace.internal.batch;

/**
 * The batch operation manager.
 */
public class BatchOperationManager {
}
