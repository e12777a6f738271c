package ro.dalvetec.exml.modules.graph.util;

/**
 * The url resolver.
 */
public class UrlResolver {
}
