package ro.dalvetec.exml.xmlmodel;

/**
 * The value node.
 */
public interface ValueNode {
}
