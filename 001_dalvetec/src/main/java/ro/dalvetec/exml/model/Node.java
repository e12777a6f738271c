package ro.dalvetec.exml.model;

/**
 * The node.
 */
public interface Node {
}
