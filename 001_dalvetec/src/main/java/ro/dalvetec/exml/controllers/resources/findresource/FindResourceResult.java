package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The find resource result.
 */
public interface FindResourceResult {
}
