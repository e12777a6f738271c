package ro.dalvetec.ecss;

/**
 * The url resolver.
 */
public interface UrlResolver {
}
