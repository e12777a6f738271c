package ro.dalvetec.exml.workspace.impl;

/**
 * The editor workspace base.
 */
public class EditorWorkspaceBase {
}
