package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The image handler.
 */
public class ImageHandler {
}
