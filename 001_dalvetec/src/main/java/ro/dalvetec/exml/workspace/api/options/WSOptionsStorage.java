package ro.dalvetec.exml.workspace.api.options;

/**
 * The wsoptions storage.
 */
public interface WSOptionsStorage {
}
