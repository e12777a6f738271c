package ro.dalvetec.exml.xmlmodel;

/**
 * The xml attribute.
 */
public interface XmlAttribute {
}
