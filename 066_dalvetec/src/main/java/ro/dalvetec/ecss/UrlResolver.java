package ro.dalvetec.ecss;

/**
 * The url resolver.
 */
public class UrlResolver {
}
