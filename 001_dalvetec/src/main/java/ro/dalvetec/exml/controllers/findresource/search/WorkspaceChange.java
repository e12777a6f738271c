package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The workspace change.
 */
public interface WorkspaceChange {
}
