package ro.dalvetec.exml.workspace.api.images.handlers.providers;

/**
 * The image content provider.
 */
public class ImageContentProvider {
}
