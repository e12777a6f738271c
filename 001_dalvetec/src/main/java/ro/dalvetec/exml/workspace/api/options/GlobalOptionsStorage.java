package ro.dalvetec.exml.workspace.api.options;

/**
 * The global options storage.
 */
public interface GlobalOptionsStorage {
}
