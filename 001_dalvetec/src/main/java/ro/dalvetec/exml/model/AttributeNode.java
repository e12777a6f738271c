package ro.dalvetec.exml.model;

/**
 * The attribute node.
 */
public interface AttributeNode {
}
