package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The internal standalone plugin workspace.
 */
public interface InternalStandalonePluginWorkspace {
}
