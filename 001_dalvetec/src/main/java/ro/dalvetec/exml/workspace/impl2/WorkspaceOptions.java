package ro.dalvetec.exml.workspace.impl2;

/**
 * The workspace options.
 */
public interface WorkspaceOptions {
}
