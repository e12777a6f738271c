package ro.dalvetec.exml.workspace.api.images.handlers.providers;

/**
 * The embedded image content provider.
 */
public class EmbeddedImageContentProvider {
}
