package ro.dalvetec.exml.xmlnode;

/**
 * The xml node.
 */
public interface XmlNode {
}
