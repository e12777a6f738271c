package ro.dalvetec.exml.workspace.impl2;

/**
 * The workspace support.
 */
public interface WorkspaceSupport {
}
