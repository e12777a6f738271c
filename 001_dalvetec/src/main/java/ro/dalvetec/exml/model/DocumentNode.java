package ro.dalvetec.exml.model;

/**
 * The document node.
 */
public interface DocumentNode {
}
