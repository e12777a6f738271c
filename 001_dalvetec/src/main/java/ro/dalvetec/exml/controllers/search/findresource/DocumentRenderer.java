package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The document renderer.
 */
public class DocumentRenderer {
}
