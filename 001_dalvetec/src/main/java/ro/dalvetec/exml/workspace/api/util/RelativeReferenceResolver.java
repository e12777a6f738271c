package ro.dalvetec.exml.workspace.api.util;

/**
 * The relative reference resolver.
 */
public interface RelativeReferenceResolver {
}
