package ro.dalvetec.exml.workspace.authorpreview;

/**
 * The editing access.
 */
public interface EditingAccess {
}
