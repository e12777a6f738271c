package ro.dalvetec.exml.xmltree;

/**
 * The xml element.
 */
public interface XmlElement {
}
