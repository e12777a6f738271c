package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The xmlimage handler.
 */
public interface XMLImageHandler {
}
