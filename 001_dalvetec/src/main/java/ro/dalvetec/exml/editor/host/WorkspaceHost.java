package ro.dalvetec.exml.editor.host;

/**
 * Workspace host.
 */
public interface WorkspaceHost {}
