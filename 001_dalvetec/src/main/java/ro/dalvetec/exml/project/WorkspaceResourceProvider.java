package ro.dalvetec.exml.project;

/**
 * The workspace resource provider.
 */
public interface WorkspaceResourceProvider {
}
