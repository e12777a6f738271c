package ro.dalvetec.exml.xmltree;

/**
 * The value node.
 */
public interface ValueNode {
}
