package ro.dalvetec.exml.workspace.impl2;

/**
 * The batch operations registry.
 */
public class BatchOperationsRegistry {
}
