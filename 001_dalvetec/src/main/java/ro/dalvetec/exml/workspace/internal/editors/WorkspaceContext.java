package ro.dalvetec.exml.workspace.internal.editors;

/**
 * The workspace context.
 */
public interface WorkspaceContext {
}
