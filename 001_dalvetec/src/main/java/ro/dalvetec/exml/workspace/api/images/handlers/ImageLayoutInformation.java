package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The image layout information.
 */
public class ImageLayoutInformation {
}
