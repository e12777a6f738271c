package ro.dalvetec.exml.workspace.impl.common;

/**
 * The internal workspace access.
 */
public interface InternalWorkspaceAccess {
}
