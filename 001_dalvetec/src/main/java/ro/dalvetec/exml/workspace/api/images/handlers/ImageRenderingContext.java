package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The image rendering context.
 */
public class ImageRenderingContext {
}
