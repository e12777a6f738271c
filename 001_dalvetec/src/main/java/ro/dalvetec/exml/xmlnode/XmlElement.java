package ro.dalvetec.exml.xmlnode;

/**
 * The xml element.
 */
public interface XmlElement {
}
