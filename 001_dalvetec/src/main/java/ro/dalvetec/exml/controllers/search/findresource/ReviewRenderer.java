package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The review renderer.
 */
public class ReviewRenderer {
}
