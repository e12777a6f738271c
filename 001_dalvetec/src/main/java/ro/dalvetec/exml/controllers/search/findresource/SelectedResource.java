package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The selected resource.
 */
public class SelectedResource {
}
