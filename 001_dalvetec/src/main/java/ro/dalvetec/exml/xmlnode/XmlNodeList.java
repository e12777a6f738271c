package ro.dalvetec.exml.xmlnode;

/**
 * The xml node list.
 */
public interface XmlNodeList {
}
