package ro.dalvetec.ui;

/**
 * The url resolver.
 */
public interface UrlResolver {
}
