package ro.dalvetec.exml.xmltree;

/**
 * The xml attributes.
 */
public interface XmlAttributes {
}
