package ro.dalvetec.exml.workspace.api.references;

/**
 * The collecting error.
 */
public interface CollectingError {
}
