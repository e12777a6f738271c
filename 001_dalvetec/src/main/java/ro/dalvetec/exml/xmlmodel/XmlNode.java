package ro.dalvetec.exml.xmlmodel;

/**
 * The xml node.
 */
public interface XmlNode {
}
