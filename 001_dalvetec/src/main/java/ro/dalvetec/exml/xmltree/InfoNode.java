package ro.dalvetec.exml.xmltree;

/**
 * The info node.
 */
public interface InfoNode {
}
