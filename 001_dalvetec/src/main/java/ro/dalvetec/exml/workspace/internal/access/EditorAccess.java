package ro.dalvetec.exml.workspace.internal.access;

/**
 * The editor access.
 */
public class EditorAccess {
}
