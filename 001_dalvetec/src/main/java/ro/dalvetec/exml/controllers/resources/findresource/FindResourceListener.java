package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The find resource listener.
 */
public interface FindResourceListener {
}
