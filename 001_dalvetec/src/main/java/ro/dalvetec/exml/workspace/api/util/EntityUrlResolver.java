package ro.dalvetec.exml.workspace.api.util;

/**
 * The entity url resolver.
 */
public interface EntityUrlResolver {
}
