package ro.dalvetec.exml.xmltree;

/**
 * The xml node.
 */
public interface XmlNode {
}
