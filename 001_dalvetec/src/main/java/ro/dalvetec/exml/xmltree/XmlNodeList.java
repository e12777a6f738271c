package ro.dalvetec.exml.xmltree;

/**
 * The xml node list.
 */
public interface XmlNodeList {
}
