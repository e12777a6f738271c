package ro.dalvetec.exml.model;

/**
 * The element node.
 */
public interface ElementNode {
}
