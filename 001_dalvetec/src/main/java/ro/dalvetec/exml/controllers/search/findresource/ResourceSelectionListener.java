package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The resource selection listener.
 */
public interface ResourceSelectionListener {
}
