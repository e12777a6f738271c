package ro.dalvetec.exml.xmlmodel;

/**
 * The xml document.
 */
public interface XmlDocument {
}
