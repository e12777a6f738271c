package ro.dalvetec.ecss.webapp.render;

/**
 * The display name resolver.
 */
public class DisplayNameResolver {
}
