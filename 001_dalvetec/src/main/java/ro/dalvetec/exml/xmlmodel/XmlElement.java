package ro.dalvetec.exml.xmlmodel;

/**
 * The xml element.
 */
public interface XmlElement {
}
