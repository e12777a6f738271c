package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The resource selection.
 */
public class ResourceSelection {
}
