package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The workspace listener.
 */
public interface WorkspaceListener {
}
