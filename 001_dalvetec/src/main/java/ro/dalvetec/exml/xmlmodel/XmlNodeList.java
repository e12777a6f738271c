package ro.dalvetec.exml.xmlmodel;

/**
 * The xml node list.
 */
public interface XmlNodeList {
}
