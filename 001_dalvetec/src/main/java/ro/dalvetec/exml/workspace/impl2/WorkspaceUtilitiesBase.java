package ro.dalvetec.exml.workspace.impl2;

/**
 * The workspace utilities base.
 */
public class WorkspaceUtilitiesBase {
}
