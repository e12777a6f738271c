package ro.dalvetec.ecss.extensions.api;

/**
 * The author extension action provider.
 */
public interface AuthorExtensionActionProvider {
}
