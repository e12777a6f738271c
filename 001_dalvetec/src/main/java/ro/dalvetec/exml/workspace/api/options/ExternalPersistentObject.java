package ro.dalvetec.exml.workspace.api.options;

/**
 * The external persistent object.
 */
public interface ExternalPersistentObject {
}
