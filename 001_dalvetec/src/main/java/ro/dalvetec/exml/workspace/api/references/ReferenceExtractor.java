package ro.dalvetec.exml.workspace.api.references;

/**
 * The reference extractor.
 */
public interface ReferenceExtractor {
}
