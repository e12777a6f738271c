package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The file renderer.
 */
public class FileRenderer {
}
