package ro.dalvetec.exml.workspace.api.images;

/**
 * The image utilities specific provider.
 */
public interface ImageUtilitiesSpecificProvider<T> {
}
