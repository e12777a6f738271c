package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The standalone plugin workspace.
 */
public interface StandalonePluginWorkspace {
}
